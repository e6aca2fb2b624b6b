package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.answer;
import static com.elnobex.app.AppDriver.pageView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BlockNotesTest {

	private static Activity start(String settings) throws Exception {
		new TestBundle("nolayout").module("n", "block_notes", settings).module("m", "block_notes", "{}").install();
		return new AppDriver().start();
	}

	private static void click(Activity nav, int id) {
		View view = id == R.id.delete_button || id == R.id.back_button ? nav.findViewById(id) : pageView(nav).findViewById(id);
		assertTrue(view.isEnabled());
		view.performClick();
		AppDriver.idle(300);
	}

	private static void write(Activity nav, String title, String text) {
		((EditText) pageView(nav).findViewById(R.id.newnote_editNewText_title)).setText(title);
		((EditText) pageView(nav).findViewById(R.id.newnote_editNewText)).setText(text);
	}

	private static void newNote(Activity nav, String title, String text) {
		click(nav, R.id.blocknotes_write);
		write(nav, title, text);
		click(nav, R.id.newnote_save);
	}

	private static ListView list(Activity nav) {
		return (ListView) pageView(nav).findViewById(R.id.blocknotes_list);
	}

	private static String row(Activity nav, int position, int id) {
		ListView list = list(nav);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void openNote(Activity nav, int position) {
		ListView list = list(nav);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idle(300);
	}

	@Test
	public void listShowsTheEmptyTextThenSavedNotesWithDateAndTitle() throws Exception {
		Activity nav = start("{}");
		TextView empty = (TextView) pageView(nav).findViewById(R.id.blocknotes_empty);
		assertEquals("No notes yet", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());

		newNote(nav, "Shopping", "milk");
		newNote(nav, "", "without a title");
		assertNotEquals(View.VISIBLE, pageView(nav).findViewById(R.id.blocknotes_empty).getVisibility());
		assertEquals(2, list(nav).getAdapter().getCount());
		assertEquals("Senza Titolo", row(nav, 0, R.id.blocknotes_textnote));
		assertEquals("Shopping", row(nav, 1, R.id.blocknotes_textnote));
		Calendar today = Calendar.getInstance();
		String date = String.format("%02d-%s", today.get(Calendar.DAY_OF_MONTH), new SimpleDateFormat("MMMM", Locale.getDefault()).format(today.getTime()));
		assertEquals(date, row(nav, 1, R.id.blocknotes_textdata));
	}

	@Test
	public void anOpenedNoteIsEditedInPlace() throws Exception {
		Activity nav = start("{}");
		newNote(nav, "Shopping", "milk");
		openNote(nav, 0);
		assertEquals("milk", ((EditText) pageView(nav).findViewById(R.id.newnote_editNewText)).getText().toString());
		assertFalse(pageView(nav).findViewById(R.id.newnote_save).isEnabled());
		write(nav, "Shopping list", "milk, bread");
		click(nav, R.id.newnote_save);
		assertEquals(1, list(nav).getAdapter().getCount());
		assertEquals("Shopping list", row(nav, 0, R.id.blocknotes_textnote));
	}

	@Test
	public void leavingWithUnsavedChangesAsksWhetherToSave() throws Exception {
		Activity nav = start("{}");
		newNote(nav, "Shopping", "milk");
		openNote(nav, 0);
		write(nav, "Shopping", "milk and eggs");
		click(nav, R.id.back_button);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save the changes?", shadowOf(question).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		openNote(nav, 0);
		assertEquals("milk", ((EditText) pageView(nav).findViewById(R.id.newnote_editNewText)).getText().toString());

		write(nav, "Shopping", "milk and eggs");
		click(nav, R.id.back_button);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list(nav).getAdapter().getCount());
		openNote(nav, 0);
		assertEquals("milk and eggs", ((EditText) pageView(nav).findViewById(R.id.newnote_editNewText)).getText().toString());
	}

	@Test
	public void deleteModeFromTheActionBarDeletesTheTappedNote() throws Exception {
		Activity nav = start("{}");
		newNote(nav, "First", "");
		newNote(nav, "Second", "");
		click(nav, R.id.delete_button);
		assertFalse(pageView(nav).findViewById(R.id.blocknotes_write).isEnabled());
		openNote(nav, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list(nav).getAdapter().getCount());
		assertEquals("First", row(nav, 0, R.id.blocknotes_textnote));
		openNote(nav, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(nav).getAdapter().getCount());
		assertEquals(View.VISIBLE, pageView(nav).findViewById(R.id.blocknotes_empty).getVisibility());
		assertTrue(pageView(nav).findViewById(R.id.blocknotes_write).isEnabled());
	}

	@Test
	public void withSendMailANoteIsSentByTheMailIntent() throws Exception {
		Activity nav = start("{\"sendMail\": \"true\"}");
		click(nav, R.id.blocknotes_write);
		assertFalse(pageView(nav).findViewById(R.id.newnote_send_mail).isEnabled());
		write(nav, "Shopping", "milk");
		click(nav, R.id.newnote_send_mail);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Shopping", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Titolo nota: Shopping\n\nTesto nota: milk", mail.getStringExtra(Intent.EXTRA_TEXT));
		click(nav, R.id.newnote_save_left);
		assertEquals(1, list(nav).getAdapter().getCount());
	}

	@Test
	public void notesAreThereAfterARestartForTheirModuleOnly() throws Exception {
		Activity nav = start("{}");
		newNote(nav, "Older", "text");
		newNote(nav, "Kept", "text");
		AppDriver.show(nav, "m", "block_notes");
		newNote(nav, "Other module", "");

		nav = new AppDriver().start();
		assertEquals(2, list(nav).getAdapter().getCount());
		assertEquals("Kept", row(nav, 0, R.id.blocknotes_textnote));
		AppDriver.show(nav, "m", "block_notes");
		assertEquals(1, list(nav).getAdapter().getCount());
		assertEquals("Other module", row(nav, 0, R.id.blocknotes_textnote));
	}
}

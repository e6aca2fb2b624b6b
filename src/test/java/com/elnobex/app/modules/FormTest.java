package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.shownPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.form.FormModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

	private static String field(String type, String label, String required, String options) {
		return "{\"type\":\"" + type + "\",\"name\":\"" + label.toLowerCase() + "\",\"label\":\"" + label
				+ "\",\"defaultValue\":\"\",\"required\":\"" + required + "\",\"optionList\":[" + options + "]}";
	}

	/** The field with the given default value in place of the empty one, or with no default value when it is null. */
	private static String withDefault(String field, String value) {
		return field.replace("\"defaultValue\":\"\",", value == null ? "" : "\"defaultValue\":\"" + value + "\",");
	}

	private static String option(String label, String value) {
		return "{\"label\":\"" + label + "\",\"value\":\"" + value + "\"}";
	}

	private static String form(String title, String layout, String... fields) {
		return "{\"title\":\"" + title + "\",\"textSubmit\":\"Send\",\"action\":\"mailto:shop@example.com\",\"emailSubject\":\"About "
				+ title + "\",\"layout\":\"" + layout + "\",\"inputList\":[" + String.join(",", fields) + "]}";
	}

	private static Activity start(String... forms) throws Exception {
		new TestBundle("tabbar").module("f", "form", "{\"data\":{\"formList\":[" + String.join(",", forms) + "]}}").install();
		return new AppDriver().start();
	}

	/** As start, with the app's privacy check enabled. */
	private static Activity startAskingPrivacy(String... forms) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("f", "form", "{\"data\":{\"formList\":[" + String.join(",", forms) + "]}}");
		ObjectNode privacySettings = (ObjectNode) bundle.app.get("checkPrivacy");
		privacySettings.put("enabled", true);
		privacySettings.put("text", "I accept the privacy policy");
		bundle.install();
		return new AppDriver().start();
	}

	private static View fieldView(Activity nav, int i) {
		return ((LinearLayout) shownPage(nav).findViewById(R.id.module_form_layout)).getChildAt(i);
	}

	private static void type(Activity nav, int i, int inputId, String text) {
		((EditText) fieldView(nav, i).findViewById(inputId)).setText(text);
	}

	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void send(Activity nav) {
		shownPage(nav).findViewById(R.id.module_form_button).performClick();
		AppDriver.idle(300);
	}

	@Test
	public void formChosenFromTheListIsFilledAndMailed() throws Exception {
		// the intro, name and message come without a default value, the topic with a chosen one
		Activity nav = start(form("Other", "multistep", field("text", "Street", "false", ""), field("text", "Town", "false", "")),
				form("Contact", "single", withDefault(field("statictext", "Intro", "false", ""), null),
						withDefault(field("text", "Name", "true", ""), null), withDefault(field("textarea", "Message", "false", ""), null),
						field("password", "Code", "false", ""),
						withDefault(field("select", "Topic", "false", option("Sales", "sales") + "," + option("Support", "support")), "sales"),
						field("checkbox", "Newsletter", "false", ""),
						field("checkboxlist", "Days", "false", option("Mon", "1") + "," + option("Tue", "2")),
						field("date", "Day", "false", ""), field("time", "Hour", "false", ""), field("datetime", "When", "false", "")));
		assertTrue(AppDriver.module(nav) instanceof FormModule);
		pick((ListView) shownPage(nav).findViewById(R.id.listview), 1);
		AppDriver.idle(300);
		assertEquals(10, ((LinearLayout) shownPage(nav).findViewById(R.id.module_form_layout)).getChildCount());

		type(nav, 1, R.id.module_form_text_input, "Ann");
		type(nav, 2, R.id.module_form_textarea_input, "Hi there");
		type(nav, 3, R.id.module_form_text_input, "1234");
		// the default topic is confirmed as it is, then another one is chosen
		fieldView(nav, 4).performClick();
		AppDriver.idle(300);
		shownPage(nav).findViewById(R.id.booking_list_page_button).performClick();
		AppDriver.idle(300);
		assertEquals("Sales", ((TextView) fieldView(nav, 4).findViewById(R.id.module_form_select_text)).getText().toString());
		fieldView(nav, 4).performClick();
		AppDriver.idle(300);
		pick((ListView) shownPage(nav).findViewById(R.id.booking_listview), 1);
		shownPage(nav).findViewById(R.id.booking_list_page_button).performClick();
		AppDriver.idle(300);
		assertEquals("Support", ((TextView) fieldView(nav, 4).findViewById(R.id.module_form_select_text)).getText().toString());
		((CheckBox) fieldView(nav, 5).findViewById(R.id.module_form_checkbox)).setChecked(true);
		((CheckBox) ((LinearLayout) fieldView(nav, 6).findViewById(R.id.module_form_checkbox_container)).getChildAt(1)).setChecked(true);

		fieldView(nav, 7).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
		fieldView(nav, 8).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the pickers of the framework take the date from the clock of the device
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		fieldView(nav, 9).performClick();
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Dialog dateTime = ShadowDialog.getLatestDialog();
		((DatePicker) dateTime.findViewById(R.id.booking_date_picker)).updateDate(nextYear, 0, 2);
		((TimePicker) dateTime.findViewById(R.id.booking_time_picker)).setHour(18);
		((TimePicker) dateTime.findViewById(R.id.booking_time_picker)).setMinute(5);
		dateTime.findViewById(R.id.booking_btn_positive).performClick();

		send(nav);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals("shop@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("About Contact", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		for (String line : new String[] { "Name: Ann", "Message: Hi there", "Code: 1234", "Topic: support", "Newsletter: true",
				"Days: Tue", "Day: 05-03-2030", "Hour: 09:30", "When: 02/01/" + String.valueOf(nextYear).substring(2) + " 18:05" }) {
			assertTrue(body, body.contains(line + "\n"));
		}
		assertFalse(body.contains("Intro"));

		shadowOf(nav).receiveResult(mail, Activity.RESULT_OK, null);
		AppDriver.idle(300);
		assertEquals("", ((EditText) fieldView(nav, 1).findViewById(R.id.module_form_text_input)).getText().toString());
		assertEquals("", ((EditText) fieldView(nav, 3).findViewById(R.id.module_form_text_input)).getText().toString());
		assertFalse(((CheckBox) fieldView(nav, 5).findViewById(R.id.module_form_checkbox)).isChecked());

		// back in the list, a form of steps opens on its first step
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		pick((ListView) shownPage(nav).findViewById(R.id.listview), 0);
		AppDriver.idle(300);
		assertEquals("f 1/2", ((TextView) nav.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(1, ((LinearLayout) shownPage(nav).findViewById(R.id.module_form_layout)).getChildCount());
		assertEquals("Street", AppDriver.text(fieldView(nav, 0), R.id.module_form_label));
		assertEquals("Next", AppDriver.text(shownPage(nav), R.id.module_form_button));
	}

	@Test
	public void picturesAndPositionGoWithTheMail() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity nav = start(form("Report", "single", field("image", "Photo", "false", ""), field("image", "Scan", "false", ""),
				field("gps", "Position", "false", "")));

		CheckBox gps = (CheckBox) fieldView(nav, 2).findViewById(R.id.field_switch);
		gps.setChecked(true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.5);
		here.setLongitude(9.25);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		AppDriver.idle(300);
		assertTrue(gps.isChecked());

		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = new ActivityInfo();
		cameraApp.activityInfo.packageName = "com.example.camera";
		cameraApp.activityInfo.name = "com.example.camera.Camera";
		cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(nav.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
		Intent picture = choosePicture(nav, 0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picture.getAction());
		shadowOf(nav).receiveResult(picture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		AppDriver.idle(500);
		Intent gallery = choosePicture(nav, 1, 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg");
		FileUtils.writeByteArrayToFile(chosen, new byte[] { 1, 2, 3 });
		shadowOf(nav).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.add(chosen)));
		AppDriver.idle(300);

		send(nav);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("LAT: 45.5 LON: 9.25"));
		ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, attached.size());
		assertTrue(new File(attached.get(0).getPath()).length() > 0);
		assertEquals(chosen.getPath(), attached.get(1).getPath());

		shadowOf(nav).receiveResult(mail, Activity.RESULT_OK, null);
		assertFalse(gps.isChecked());
	}

	/** Opens the picture chooser of an image field and takes the given choice; returns the intent it starts. */
	private static Intent choosePicture(Activity nav, int field, int choice) {
		fieldView(nav, field).findViewById(R.id.module_form_upload_image).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		pick(choices, choice);
		AppDriver.idle(700);
		return shadowOf(nav).getNextStartedActivity();
	}

	/** The media store of the device: keeps each picture in a file and gives its path. */
	public static class MediaStoreProvider extends ContentProvider {
		private static final List<File> FILES = new ArrayList<File>();

		static Uri add(File file) {
			FILES.add(file);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size() - 1);
		}

		@Override
		public boolean onCreate() {
			FILES.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File file = new File(getContext().getCacheDir(), "media" + FILES.size() + ".jpg");
			Uri row = add(file);
			try {
				// the picture's bytes go to its file (Robolectric hands this stream to openOutputStream)
				shadowOf(getContext().getContentResolver()).registerOutputStream(row, new FileOutputStream(file));
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
			return row;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { FILES.get((int) ContentUris.parseId(uri)).getPath() });
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	@Test
	public void multistepShowsOneFieldAStepAndSendsAfterTheLast() throws Exception {
		Activity nav = start(form("Visit", "multistep", field("text", "Name", "true", ""),
				field("emailselection", "Office", "false", option("Rome", "rome@example.com") + "," + option("Milan", "milan@example.com")),
				field("textarea", "Note", "false", "")));
		TextView title = (TextView) nav.findViewById(R.id.actionbar_title);
		Button next = (Button) shownPage(nav).findViewById(R.id.module_form_button);
		assertEquals("f 1/3", title.getText().toString());
		assertEquals("Next", next.getText().toString());
		next.performClick();
		assertEquals("A required field is empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(nav, 0, R.id.module_form_text_input, "Ann");
		next.performClick();
		AppDriver.idle(300);
		assertEquals(1, ((LinearLayout) shownPage(nav).findViewById(R.id.module_form_layout)).getChildCount());
		assertEquals("f 2/3", ((TextView) nav.findViewById(R.id.actionbar_title)).getText().toString());
		pick((ListView) fieldView(nav, 0).findViewById(R.id.module_form_listview), 1);
		next.performClick();
		AppDriver.idle(300);
		assertEquals("f 3/3", ((TextView) nav.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("Send", next.getText().toString());
		type(nav, 0, R.id.module_form_textarea_input, "Monday");
		send(nav);

		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals("milan@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Name: Ann\n") && body.contains("Office: Milan\n") && body.contains("Note: Monday\n"));
	}

	@Test
	public void backInAMultistepFormShowsTheStepAsLeft() throws Exception {
		Activity nav = startAskingPrivacy(form("Visit", "multistep", field("text", "Name", "true", ""),
				field("select", "Topic", "false", option("Sales", "sales") + "," + option("Support", "support")),
				field("textarea", "Note", "false", "")));
		Button next = (Button) shownPage(nav).findViewById(R.id.module_form_button);
		type(nav, 0, R.id.module_form_text_input, "Ann");
		next.performClick();
		AppDriver.idle(300);

		// the topic is skipped; the last step waits for the privacy, back gives the topic with its next button
		next.performClick();
		AppDriver.idle(300);
		assertFalse(next.isEnabled());
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		assertEquals("f 2/3", ((TextView) nav.findViewById(R.id.actionbar_title)).getText().toString());
		assertTrue(next.isEnabled());
		assertEquals("Next", next.getText().toString());

		// a topic chosen is still chosen after next and back, and goes with the mail
		pick((ListView) fieldView(nav, 0).findViewById(R.id.module_form_listview), 1);
		next.performClick();
		AppDriver.idle(300);
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		assertEquals(1, ((ListView) fieldView(nav, 0).findViewById(R.id.module_form_listview)).getCheckedItemPosition());
		next.performClick();
		AppDriver.idle(300);
		((CheckBox) shownPage(nav).findViewById(R.id.module_form_privacy)).setChecked(true);
		send(nav);
		String body = shadowOf(nav).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Name: Ann\n") && body.contains("Topic: support\n"));
	}

	@Test
	public void sendWaitsForRequiredFieldsAndPrivacy() throws Exception {
		Activity nav = startAskingPrivacy(form("Call", "single", field("text", "Name", "true", ""), field("text", "Phone", "true", "")));
		Button send = (Button) shownPage(nav).findViewById(R.id.module_form_button);
		CheckBox privacy = (CheckBox) shownPage(nav).findViewById(R.id.module_form_privacy);
		assertEquals(View.VISIBLE, privacy.getVisibility());
		assertFalse(send.isEnabled());
		privacy.setChecked(true);
		assertTrue(send.isEnabled());

		type(nav, 0, R.id.module_form_text_input, "Ann");
		send(nav);
		assertEquals("Some required fields are empty.\n(Phone)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(nav, 1, R.id.module_form_text_input, "555");
		privacy.setChecked(false);
		assertFalse(send.isEnabled());
		send(nav);
		assertEquals("Please accept the privacy policy.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(nav).getNextStartedActivity());

		privacy.setChecked(true);
		send(nav);
		assertNotNull(shadowOf(nav).getNextStartedActivity());
	}
}

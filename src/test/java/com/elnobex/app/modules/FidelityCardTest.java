package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.click;
import static com.elnobex.app.AppDriver.pageView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FidelityCardTest {

	private static String card(String id, String title, int amount, String start, String end, String extra) {
		return "{\"type\": \"item\", \"id\": \"" + id + "\", \"title\": \"" + title + "\", \"description\": \"<b>Buy</b> " + amount + " coffees\","
				+ " \"pin\": {\"insertion\": \"1111\", \"cancel\": \"2222\", \"confirm\": \"3333\"},"
				+ " \"award\": {\"amount\": \"" + amount + "\", \"badge\": \"badge.png\", \"label\": \"A free coffee\"},"
				+ " \"date\": {\"start\": \"" + start + "\", \"end\": \"" + end + "\"}" + extra + "}";
	}

	private static final String SETTINGS = "{\"data\": {\"items\": ["
			+ card("coffee", "Coffee", 5, "01-01-2020", "31-12-2099", ", \"showCountdown\": \"true\"") + ","
			+ card("old", "Expired", 5, "01-01-2010", "31-12-2011", "") + ","
			+ card("tea", "Tea", 2, "01-01-2020", "31-12-2099", "") + ","
			+ "{\"type\": \"category\", \"id\": \"shops\", \"title\": \"Shops\", \"children\": ["
			+ card("shoes", "Shoes", 5, "01-01-2020", "31-12-2099", "") + ","
			+ card("future", "Future", 5, "01-01-2098", "31-12-2099", "") + "]}]}}";

	private static Activity start() throws Exception {
		new TestBundle("nolayout").module("f", "fidelity_card", SETTINGS).install();
		return new AppDriver().start();
	}

	private static ListView list(Activity nav) {
		return (ListView) pageView(nav).findViewById(R.id.listview);
	}

	private static View row(Activity nav, int position) {
		ListView list = list(nav);
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(Activity nav, int position) {
		return ((TextView) row(nav, position).findViewById(R.id.title)).getText().toString();
	}

	private static void open(Activity nav, int position) {
		ListView list = list(nav);
		list.performItemClick(row(nav, position), position, position);
		AppDriver.idle(300);
	}

	/** Taps a button of the card and answers its PIN dialog. */
	private static void pin(Activity nav, int button, String pin) {
		click(pageView(nav).findViewById(button));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.fidelity_dialog_edit)).setText(pin);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static void checkIn(Activity nav, String pin) {
		pin(nav, R.id.fidelity_button_check_container, pin);
	}

	private static int stamped(Activity nav) {
		GridView grid = (GridView) pageView(nav).findViewById(R.id.fidelity_gridView);
		int stamped = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkinImageOn).getVisibility() == View.VISIBLE) {
				stamped++;
			}
		}
		return stamped;
	}

	private static int visibility(Activity nav, int id) {
		return pageView(nav).findViewById(id).getVisibility();
	}

	private static String latestDialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void back(Activity nav) {
		click(nav.findViewById(R.id.back_button));
	}

	@Test
	public void listShowsTheCardsWhoseDateRangeIsActiveAndCategoriesOpenTheirCards() throws Exception {
		Activity nav = start();
		assertEquals(3, list(nav).getAdapter().getCount());
		assertEquals("Coffee", title(nav, 0));
		assertEquals("Tea", title(nav, 1));
		assertEquals("Shops", title(nav, 2));
		open(nav, 2);
		assertEquals(1, list(nav).getAdapter().getCount());
		assertEquals("Shoes", title(nav, 0));
		back(nav);
		assertEquals(3, list(nav).getAdapter().getCount());
	}

	@Test
	public void aCardShowsItsCirclesDescriptionAndCountdown() throws Exception {
		Activity nav = start();
		open(nav, 0);
		assertEquals(5, ((GridView) pageView(nav).findViewById(R.id.fidelity_gridView)).getAdapter().getCount());
		assertEquals(0, stamped(nav));
		assertEquals("Buy 5 coffees", ((TextView) pageView(nav).findViewById(R.id.fidelity_description)).getText().toString());
		assertEquals("Expires on 31-12-2099", ((TextView) pageView(nav).findViewById(R.id.fidelity_date)).getText().toString());
		assertEquals(View.VISIBLE, visibility(nav, R.id.fidelity_countdownContainer));
		assertTrue(((TextView) pageView(nav).findViewById(R.id.fidelity_countdownTime)).getText().toString().endsWith(" Giorni "));
		back(nav);
		open(nav, 1);
		assertEquals(2, ((GridView) pageView(nav).findViewById(R.id.fidelity_gridView)).getAdapter().getCount());
		assertEquals(View.GONE, visibility(nav, R.id.fidelity_countdownContainer));
	}

	@Test
	public void checkInPins() throws Exception {
		Activity nav = start();
		open(nav, 0);
		checkIn(nav, "1111");
		checkIn(nav, "1111");
		assertEquals(2, stamped(nav));
		checkIn(nav, "9999");
		assertEquals("Wrong PIN.", latestDialogText(R.id.fidelity_dialog_info));
		assertEquals(2, stamped(nav));

		checkIn(nav, "2222");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, stamped(nav));
		checkIn(nav, "2222");
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, stamped(nav));
	}

	@Test
	public void aFullCardShowsTheAwardAndTheConfirmPinRedeemsIt() throws Exception {
		Activity nav = start();
		open(nav, 1);
		checkIn(nav, "1111");
		checkIn(nav, "1111");
		assertTrue(row(nav, 1).getBackground() instanceof AnimationDrawable);

		open(nav, 1);
		assertEquals(View.VISIBLE, visibility(nav, R.id.fidelity_awardContainer));
		assertEquals(View.VISIBLE, visibility(nav, R.id.fidelity_button_getAward_container));
		assertEquals(View.INVISIBLE, visibility(nav, R.id.fidelity_button_check_container));
		WebView award = (WebView) pageView(nav).findViewById(R.id.fidelity_text_award);
		assertTrue(shadowOf(award).getLastLoadDataWithBaseURL().data.contains("A free coffee"));
		pin(nav, R.id.fidelity_button_getAward_container, "1111");
		assertEquals("Wrong PIN.", latestDialogText(R.id.fidelity_dialog_info));
		assertEquals(View.VISIBLE, visibility(nav, R.id.fidelity_awardContainer));
		pin(nav, R.id.fidelity_button_getAward_container, "3333");
		assertFalse(row(nav, 1).getBackground() instanceof AnimationDrawable);
		open(nav, 1);
		assertEquals(0, stamped(nav));
		assertEquals(View.VISIBLE, visibility(nav, R.id.fidelity_button_check_container));
	}

	@Test
	public void theListMarksCardsNearCompletion() throws Exception {
		Activity nav = start();
		open(nav, 0);
		for (int i = 0; i < 4; i++) {
			checkIn(nav, "1111");
		}
		back(nav);
		View info = row(nav, 0).findViewById(R.id.infoContainer);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(View.INVISIBLE, row(nav, 1).findViewById(R.id.infoContainer).getVisibility());
		click(info);
		assertEquals("You have reached the check-in limit for today.", latestDialogText(R.id.fidelity_dialog_info));
	}

	@Test
	public void eachCardKeepsItsStateAfterARestart() throws Exception {
		Activity nav = start();
		open(nav, 0);
		checkIn(nav, "1111");

		nav = new AppDriver().start();
		open(nav, 0);
		assertEquals(1, stamped(nav));
		back(nav);
		open(nav, 1);
		assertEquals(0, stamped(nav));
	}
}

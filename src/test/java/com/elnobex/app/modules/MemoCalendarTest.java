package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.answer;
import static com.elnobex.app.AppDriver.pageView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Geocoding.class)
public class MemoCalendarTest {

	/** A time on a day of the month shown first (the current one), or of the next month. */
	private static Calendar day(int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 30);
		return calendar;
	}

	private static String event(Calendar time, String place, String content, String extra) {
		return "{\"place\": \"" + place + "\", \"content\": \"" + content + "\", \"timestamp\": \"" + time.getTimeInMillis() + "\", \"date\": \""
				+ DateFormat.format("yyyy-MM-dd", time) + "\"" + extra + "}";
	}

	private static final String SETTINGS = "{\"data\": {\"events\": ["
			+ event(day(0, 12, 9), "Office", "Meeting", ", \"address\": \"Via Roma 1\", \"latitude\": \"45.46\", \"longitude\": \"9.19\"") + ","
			+ event(day(0, 12, 15), "Gym", "Training", "") + ","
			+ event(day(1, 5, 10), "Station", "Train", "") + "]}}";

	private static Activity start() throws Exception {
		Address office = Geocoding.place("Via Roma", "Milano", 45.46, 9.19);
		office.setAddressLine(0, "Via Roma 1, Milano");
		Geocoding.places(office);
		new TestBundle("nolayout").module("memo", "memo_calendar", SETTINGS).module("other", "memo_calendar", "{\"data\": {\"events\": []}}").install();
		return new AppDriver().start();
	}

	private static BaseFragment module(Activity nav) {
		return (BaseFragment) AppDriver.module(nav);
	}

	private static View view(Activity nav, int id) {
		return pageView(nav).findViewById(id);
	}

	private static String text(Activity nav, int id) {
		return ((TextView) view(nav, id)).getText().toString();
	}

	private static void click(Activity nav, int id) {
		AppDriver.click(view(nav, id));
	}

	/** The cell of a day of the month shown, as the grid draws it. */
	private static View cell(Activity nav, Calendar day) {
		GridView grid = (GridView) view(nav, R.id.calendar_month_days);
		String suffix = "-" + day.get(Calendar.DAY_OF_MONTH) + DateFormat.format("-MM-yyyy", day);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String item = (String) grid.getAdapter().getItem(i);
			if (item.endsWith(suffix) && !item.startsWith("DAYS_OTHER_MONTH")) {
				View cell = grid.getAdapter().getView(i, null, grid);
				cell.setId(i);
				return cell;
			}
		}
		throw new AssertionError("no cell " + suffix);
	}

	private static boolean marked(Activity nav, Calendar day) {
		return cell(nav, day).findViewById(R.id.calendar_monthday_item_image).getVisibility() == View.VISIBLE;
	}

	private static void tap(Activity nav, Calendar day) {
		View cell = cell(nav, day);
		GridView grid = (GridView) view(nav, R.id.calendar_month_days);
		grid.performItemClick(cell, cell.getId(), cell.getId());
		AppDriver.idle(300);
	}

	/** Writes the memo form and saves it. */
	private static void fill(Activity nav, String place, String description) {
		((EditText) view(nav, R.id.module_memo_page_place_edit)).setText(place);
		((EditText) view(nav, R.id.module_memo_page_description_edit)).setText(description);
	}

	private static void addMemo(Activity nav, Calendar day, String place, String description) {
		tap(nav, day);
		click(nav, R.id.module_memo_btn_add_memo);
		fill(nav, place, description);
		click(nav, R.id.module_memo_page_btn_save);
	}

	private static void pickPlace(Activity nav, String address) {
		click(nav, R.id.module_memo_page_btn_map);
		((EditText) view(nav, R.id.module_memo_place_address_edit)).setText(address);
		click(nav, R.id.module_memo_place_btn_search);
		AppDriver.idle(500);
		click(nav, R.id.module_memo_place_btn_confirm);
	}

	private static String panel(Activity nav) {
		return text(nav, R.id.module_memo_selected_time_value) + " | " + text(nav, R.id.module_memo_selected_place_value) + " | "
				+ text(nav, R.id.module_memo_selected_description);
	}

	private static String time(Calendar day) {
		return DateFormat.format("dd/MM/yy HH:mm", day).toString();
	}

	@Test
	public void theMonthMarksTheDaysOfTheEventsAndOfTheSavedMemos() throws Exception {
		Activity nav = start();
		assertEquals(DateFormat.format("MMMM yyyy", Calendar.getInstance()).toString(), text(nav, R.id.calendar_header_current_month));
		assertTrue(marked(nav, day(0, 12, 0)));
		assertFalse(marked(nav, day(0, 13, 0)));
		addMemo(nav, day(0, 13, 0), "Home", "Dinner");
		assertTrue(marked(nav, day(0, 13, 0)));
		assertFalse(marked(nav, day(0, 14, 0)));
	}

	@Test
	public void prevAndNextMonthThenToday() throws Exception {
		Activity nav = start();
		click(nav, R.id.calendar_header_btn_next_month);
		assertEquals(DateFormat.format("MMMM yyyy", day(1, 1, 0)).toString(), text(nav, R.id.calendar_header_current_month));
		assertTrue(marked(nav, day(1, 5, 0)));
		click(nav, R.id.calendar_header_btn_prev_month);
		click(nav, R.id.calendar_header_btn_prev_month);
		assertEquals(DateFormat.format("MMMM yyyy", day(-1, 1, 0)).toString(), text(nav, R.id.calendar_header_current_month));
		AppDriver.click(nav.findViewById(R.id.today_button));
		assertEquals("Today", ((TextView) nav.findViewById(R.id.today_button)).getText().toString());
		assertEquals(DateFormat.format("MMMM yyyy", day(0, 1, 0)).toString(), text(nav, R.id.calendar_header_current_month));
		assertTrue(marked(nav, day(0, 12, 0)));
	}

	@Test
	public void aDayOpensThePanelWithItsMemos() throws Exception {
		Activity nav = start();
		tap(nav, day(0, 12, 0));
		assertEquals(time(day(0, 12, 9)) + " | Office,\nVia Roma 1 | Meeting", panel(nav));
		assertEquals(View.GONE, view(nav, R.id.module_memo_selected_buttons_container).getVisibility());
		assertEquals(View.INVISIBLE, view(nav, R.id.module_memo_selected_prev_label).getVisibility());
		click(nav, R.id.module_memo_selected_next_label);
		assertEquals(time(day(0, 12, 15)) + " | Gym | Training", panel(nav));
		assertEquals(View.INVISIBLE, view(nav, R.id.module_memo_selected_next_label).getVisibility());
		click(nav, R.id.module_memo_selected_prev_label);
		assertEquals(time(day(0, 12, 9)) + " | Office,\nVia Roma 1 | Meeting", panel(nav));
	}

	@Test
	public void aMemoIsAddedWithAPlacePickedOnThePlacePage() throws Exception {
		Activity nav = start();
		tap(nav, day(0, 20, 0));
		click(nav, R.id.module_memo_btn_add_memo);
		fill(nav, "", "Lunch");
		click(nav, R.id.module_memo_page_btn_save);
		assertEquals("Write a place", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);

		fill(nav, "Restaurant", "Lunch");
		click(nav, R.id.module_memo_page_btn_map);
		((EditText) view(nav, R.id.module_memo_place_address_edit)).setText("Nowhere");
		click(nav, R.id.module_memo_place_btn_search);
		AppDriver.idle(500);
		assertEquals("Place not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		AppDriver.click(nav.findViewById(R.id.back_button));
		pickPlace(nav, "Via Roma");
		assertEquals("Via Roma 1, Milano", text(nav, R.id.module_memo_page_address_value));
		assertEquals("Restaurant", text(nav, R.id.module_memo_page_place_edit));
		click(nav, R.id.module_memo_page_btn_save);

		tap(nav, day(0, 20, 0));
		assertTrue(panel(nav).endsWith(" | Restaurant,\nVia Roma 1, Milano | Lunch"));
		assertTrue(text(nav, R.id.module_memo_selected_time_value).startsWith(DateFormat.format("dd/MM/yy", day(0, 20, 0)).toString()));
		assertEquals(View.VISIBLE, view(nav, R.id.module_memo_selected_buttons_container).getVisibility());
	}

	@Test
	public void aSavedMemoIsEditedAndDeleted() throws Exception {
		Activity nav = start();
		addMemo(nav, day(0, 20, 0), "Home", "Dinner");
		tap(nav, day(0, 20, 0));
		click(nav, R.id.module_memo_selected_btn_modify);
		assertEquals("Home", text(nav, R.id.module_memo_page_place_edit));
		fill(nav, "Home", "Dinner with friends");
		click(nav, R.id.module_memo_page_btn_save);
		tap(nav, day(0, 20, 0));
		assertTrue(panel(nav).endsWith(" | Home | Dinner with friends"));
		assertEquals(View.GONE, view(nav, R.id.module_memo_selected_buttons_prev_next_container).getVisibility());

		click(nav, R.id.module_memo_selected_btn_delete);
		assertEquals("Delete this memo?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(marked(nav, day(0, 20, 0)));
	}

	@Test
	public void anEditedMemoStaysOneMemoAfterPickingAPlaceAndMovesWithItsDate() throws Exception {
		Activity nav = start();
		addMemo(nav, day(0, 20, 0), "Home", "Dinner");
		addMemo(nav, day(0, 21, 0), "Park", "Walk");
		addMemo(nav, day(0, 21, 0), "Cinema", "Film");
		tap(nav, day(0, 20, 0));
		click(nav, R.id.module_memo_selected_btn_modify);
		pickPlace(nav, "Via Roma");
		click(nav, R.id.module_memo_page_btn_save);
		tap(nav, day(0, 20, 0));
		assertEquals(View.GONE, view(nav, R.id.module_memo_selected_buttons_prev_next_container).getVisibility());
		assertTrue(panel(nav).endsWith(" | Home,\nVia Roma 1, Milano | Dinner"));

		click(nav, R.id.module_memo_selected_btn_modify);
		click(nav, R.id.module_memo_page_date_value);
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar moved = day(0, 21, 0);
		((DatePicker) picker.findViewById(R.id.booking_date_picker)).updateDate(moved.get(Calendar.YEAR), moved.get(Calendar.MONTH), 21);
		AppDriver.click(picker.findViewById(R.id.booking_btn_positive));
		click(nav, R.id.module_memo_page_btn_save);
		assertFalse(marked(nav, day(0, 20, 0)));
		tap(nav, day(0, 21, 0));
		assertTrue(panel(nav).endsWith(" | Park | Walk"));
		click(nav, R.id.module_memo_selected_next_label);
		assertTrue(panel(nav).endsWith(" | Cinema | Film"));
		click(nav, R.id.module_memo_selected_next_label);
		assertTrue(panel(nav).endsWith(" | Home,\nVia Roma 1, Milano | Dinner"));
	}

	@Test
	public void aMemoIsSentByMail() throws Exception {
		Activity nav = start();
		addMemo(nav, day(0, 20, 0), "Home", "Dinner");
		tap(nav, day(0, 20, 0));
		click(nav, R.id.module_memo_selected_btn_send);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Memo " + DateFormat.format("dd-MM-yyyy", day(0, 20, 0)), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Place: Home\n\nDate and time: "));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nDescription: Dinner"));
	}

	@Test
	public void aMemoIsAddedToTheDeviceCalendar() throws Exception {
		Activity nav = start();
		addMemo(nav, day(0, 20, 0), "Home", "Dinner");
		tap(nav, day(0, 20, 0));
		click(nav, R.id.module_memo_selected_btn_add);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent insert = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Memo " + DateFormat.format("dd-MM-yyyy", day(0, 20, 0)) + " - Home", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Dinner", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertTrue(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > day(0, 20, 0).getTimeInMillis() - 86400000L);
	}

	@Test
	public void theMapShowsThePlaceOfTheMemo() throws Exception {
		Activity nav = start();
		tap(nav, day(0, 12, 0));
		click(nav, R.id.module_memo_selected_place_btn_map);
		BaseFragment module = module(nav);
		assertTrue(module.getChildFragmentManager().findFragmentByTag(module.currentPage) instanceof MapPage);
		MapPoi poi = module.mCachedPoints.get(0);
		assertEquals("Office", poi.mTitle);
		assertEquals(45.46, poi.mLatitude, 1e-9);
		assertEquals(9.19, poi.mLongitude, 1e-9);
	}

	@Test
	public void savedMemosSurviveARestartInTheirModuleOnly() throws Exception {
		Activity nav = start();
		addMemo(nav, day(0, 20, 0), "Home", "Dinner");
		nav = new AppDriver().start();
		assertTrue(marked(nav, day(0, 20, 0)));
		assertTrue(marked(nav, day(0, 12, 0)));
		tap(nav, day(0, 20, 0));
		assertTrue(panel(nav).endsWith(" | Home | Dinner"));
		AppDriver.show(nav, "other", "memo_calendar");
		assertFalse(marked(nav, day(0, 20, 0)));
	}
}

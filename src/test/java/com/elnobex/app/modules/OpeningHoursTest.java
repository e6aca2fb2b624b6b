package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OpeningHoursTest {

	private static final String[] DAYS = {"", "sun", "mon", "tue", "wed", "thu", "fri", "sat"};
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void picksSiteThenShowsWeekAndSpecialDaysTabs() throws Exception {
		at(10, 0);
		new TestBundle("tabbar").module("o", "opening_hours", "{\"data\": {\"seatList\": ["
				+ site("Centre", "false", 0, "{\"title\": \"Christmas\", \"date\": \"25-12-2030\", \"content\": \"Closed all day\","
						+ " \"morning\": {\"isOpen\": \"false\"}, \"afternoon\": {\"isOpen\": \"true\", \"from\": \"15:00\", \"to\": \"17:00\"}}")
				+ "," + site("Harbour", "false", 0, "") + "]}}").install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView sites = (ListView) page(module, "list_o").findViewById(R.id.listview);
		assertEquals("Harbour", text(sites.getAdapter().getView(1, null, sites), R.id.title));
		sites.performItemClick(null, 1, 1);
		AppDriver.idle(300);

		View week = page(module, "2o");
		assertEquals("Timetable", text(week, R.id.left_tab_text));
		assertEquals("Special days", text(week, R.id.right_tab_text));
		ListView days = (ListView) week.findViewById(R.id.listview);
		assertEquals(1 + 7, days.getAdapter().getCount());
		assertEquals("We are open", text(days.getAdapter().getView(0, null, days), R.id.list_header_message));
		View monday = days.getAdapter().getView(1, null, days);
		assertEquals("Monday", text(monday, R.id.opening_ours_day));
		assertEquals("09:00 - 12:30", text(monday, R.id.opening_ours_morning_value));
		assertEquals("14:00 - 18:00", text(monday, R.id.opening_ours_afternoon_value));

		week.findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(300);
		View special = page(module, "specialTimes_listo");
		assertEquals(View.VISIBLE, special.findViewById(R.id.listview_empty_label).getVisibility());
		assertEquals("No special days", text(special, R.id.listview_empty_label));

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		sites.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		week.findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(300);
		ListView specials = (ListView) special.findViewById(R.id.listview);
		View christmas = specials.getAdapter().getView(0, null, specials);
		assertEquals("Christmas", text(christmas, R.id.opening_ours_special_day_title));
		assertTrue(text(christmas, R.id.opening_ours_special_day_value).endsWith(", 25-12-2030"));
		assertEquals("Closed", text(christmas, R.id.opening_ours_special_morning_value));
		assertEquals("15:00 - 17:00", text(christmas, R.id.opening_ours_special_afternoon_value));
	}

	@Test
	public void oneSiteTellsOpenOrClosedOnTodaysHours() throws Exception {
		at(10, 0);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		new TestBundle("tabbar").module("o", "opening_hours", "{\"data\": {\"seatList\": [" + site("Centre", "true", today, "") + "]}}").install();
		Fragment module = AppDriver.module(new AppDriver().start());
		assertNull(module.getChildFragmentManager().findFragmentByTag("list_o"));
		View week = page(module, "2o");
		View header = header(week);
		assertEquals("We are open", text(header, R.id.list_header_message));
		assertEquals("Closes in", text(header, R.id.list_header_countdown_label));
		String countdown = text(header, R.id.list_header_countdown_time);
		assertTrue(countdown, countdown.matches("02:(2[89]:\\d\\d|30:00)"));
		ListView days = (ListView) week.findViewById(R.id.listview);
		int otherDay = today == Calendar.MONDAY ? 2 : 1;
		assertEquals("Closed", text(days.getAdapter().getView(otherDay, null, days), R.id.opening_ours_morning_value));

		at(13, 0);
		header = reopen(week);
		assertEquals("We are closed", text(header, R.id.list_header_message));
		assertEquals(View.GONE, header.findViewById(R.id.list_header_countdown_time).getVisibility());

		at(17, 30);
		header = reopen(week);
		assertEquals("We are open", text(header, R.id.list_header_message));
		assertEquals(View.VISIBLE, header.findViewById(R.id.list_header_countdown_time).getVisibility());
	}

	/** Switches to the special days tab and back, which reads the hours again. */
	private static View reopen(View week) {
		week.findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(200);
		week.findViewById(R.id.left_tab_container).performClick();
		AppDriver.idle(200);
		return header(week);
	}

	private static View header(View week) {
		ListView days = (ListView) week.findViewById(R.id.listview);
		return days.getAdapter().getView(0, null, days);
	}

	/** A site open 09:00-12:30 and 14:00-18:00 on every day, or only on the given Calendar day when not 0. */
	private static String site(String title, String showClock, int onlyDay, String specialDay) {
		StringBuilder normal = new StringBuilder("{\"title\": \"Timetable\", \"openMessage\": \"We are open\","
				+ " \"closedMessage\": \"We are closed\", \"showClock\": \"" + showClock + "\"");
		for (int day = 1; day <= 7; day++) {
			String open = onlyDay == 0 || onlyDay == day ? "true" : "false";
			normal.append(", \"").append(DAYS[day]).append("\": {\"morning\": {\"isOpen\": \"").append(open)
					.append("\", \"from\": \"09:00\", \"to\": \"12:30\"}, \"afternoon\": {\"isOpen\": \"").append(open)
					.append("\", \"from\": \"14:00\", \"to\": \"18:00\"}}");
		}
		return "{\"title\": \"" + title + "\", \"normal\": " + normal + "}, \"special\": {\"title\": \"Special days\","
				+ " \"emptyLabel\": \"No special days\", \"element\": [" + specialDay + "]}}";
	}

	/** Sets the default time zone so that the local time is now hour:minute, on the UTC date of today. */
	private static void at(int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int offset = hour * 60 + minute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}
}

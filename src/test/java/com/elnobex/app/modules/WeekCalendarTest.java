package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.child;
import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.utils.NoSwipeableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeekCalendarTest {

	private static final String GYM = "{\"identifier\": \"c1\", \"title\": \"Gym\", \"dayActivities\": ["
			+ "{\"day\": \"mon\", \"activities\": [{\"title\": \"Yoga\", \"subtitle\": \"Room 1\", \"color\": \"#FF0000\","
			+ " \"startTime\": \"09:00\", \"endTime\": \"10:00\"}]}, {\"day\": \"tue\"},"
			+ "{\"day\": \"sun\", \"activities\": [{\"title\": \"Swim\", \"subtitle\": \"Pool\", \"color\": \"#0000FF\","
			+ " \"startTime\": \"18:00\", \"endTime\": \"19:30\"}, {\"title\": \"Run\", \"color\": \"#00FF00\","
			+ " \"startTime\": \"20:00\", \"endTime\": \"21:00\"}]}]}";

	@Test
	public void picksCategoryThenShowsEachDaysActivities() throws Exception {
		new TestBundle("tabbar").module("w", "week_calendar", "{\"data\": {\"categories\": [" + GYM + ","
				+ "{\"identifier\": \"c2\", \"title\": \"Pool\"}]}}").install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView categories = (ListView) page(module, "list_w").findViewById(R.id.listview);
		assertEquals(2, categories.getAdapter().getCount());
		categories.performItemClick(null, 0, 0);
		AppDriver.idle(500);

		Fragment week = child(module, "detail_w");
		GridView days = (GridView) week.getView().findViewById(R.id.module_weekcalendaer_day_of_week_days);
		assertEquals("Mon", text(days.getAdapter().getView(0, null, days), R.id.module_weekcalendar_day_of_week_name));
		assertEquals("Sun", text(days.getAdapter().getView(6, null, days), R.id.module_weekcalendar_day_of_week_name));
		View monday = day(week, 0);
		ListView yoga = (ListView) monday.findViewById(R.id.module_week_calendar_activities_listview);
		View row = yoga.getAdapter().getView(0, null, yoga);
		assertEquals("Yoga", text(row, R.id.title));
		assertEquals("Room 1", text(row, R.id.subtitle));
		assertEquals("09:00", text(row, R.id.starttime));
		assertEquals("10:00", text(row, R.id.endtime));
		assertEquals(0xFFFF0000, ((ColorDrawable) row.findViewById(R.id.color).getBackground()).getColor());

		days.performItemClick(null, 6, 6);
		AppDriver.idle(300);
		assertEquals(6, ((NoSwipeableViewPager) week.getView().findViewById(R.id.module_weekcalendar_pager)).getCurrentItem());
		ListView sunday = (ListView) day(week, 6).findViewById(R.id.module_week_calendar_activities_listview);
		assertEquals(2, sunday.getAdapter().getCount());
		assertEquals("Swim", text(sunday.getAdapter().getView(0, null, sunday), R.id.title));

		days.performItemClick(null, 1, 1);
		AppDriver.idle(300);
		TextView empty = (TextView) day(week, 1).findViewById(R.id.module_week_calendar_activities_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No activities", empty.getText().toString());

		// a category without days shows no activities on any day
		AppDriver.click(nav.findViewById(R.id.back_button));
		categories.performItemClick(null, 1, 1);
		AppDriver.idle(500);
		empty = (TextView) day(child(module, "detail_w"), 0).findViewById(R.id.module_week_calendar_activities_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void oneCategoryOpensItsWeekStraightAway() throws Exception {
		new TestBundle("tabbar").module("w", "week_calendar", "{\"data\": {\"categories\": [" + GYM + "]}}").install();
		Fragment module = AppDriver.module(new AppDriver().start());
		assertNull(module.getChildFragmentManager().findFragmentByTag("list_w"));
		Fragment week = child(module, "detail_w");
		ListView monday = (ListView) day(week, 0).findViewById(R.id.module_week_calendar_activities_listview);
		assertEquals("Yoga", text(monday.getAdapter().getView(0, null, monday), R.id.title));
	}

	private static View day(Fragment week, int position) {
		Fragment day = week.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.module_weekcalendar_pager + ":" + position);
		assertNotNull("day " + position, day);
		return day.getView();
	}
}

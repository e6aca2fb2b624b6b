package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapSide.class)
public class EventCalendarTest {

	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void futureAndPastTabsThenAnEventsDetailMapLinkAndShare() throws Exception {
		start(event("Fair", 2, "http://localhost:8080/fair") + "," + event("Concert", 1, "http://localhost:8080/concert") + ","
				+ event("Old fair", -2, "") + "," + event("Party", -1, ""));
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		View future = page(module, "future_list_e");
		assertEquals("Upcoming", text(future, R.id.left_tab_text));
		assertEquals("Past", text(future, R.id.right_tab_text));
		assertEquals(View.GONE, nav.findViewById(R.id.message).getVisibility());
		ListView events = (ListView) future.findViewById(R.id.listview);
		assertEquals("Concert", text(events.getAdapter().getView(0, null, events), R.id.title));
		assertEquals("in 1 days", text(events.getAdapter().getView(0, null, events), R.id.date));
		assertEquals("Fair", text(events.getAdapter().getView(1, null, events), R.id.title));

		future.findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(300);
		ListView past = (ListView) page(module, "past_liste").findViewById(R.id.listview);
		assertEquals("Party", text(past.getAdapter().getView(0, null, past), R.id.title));
		assertEquals("Old fair", text(past.getAdapter().getView(1, null, past), R.id.title));
		page(module, "past_liste").findViewById(R.id.left_tab_container).performClick();
		AppDriver.idle(300);
		assertTrue(future.isShown());

		events.performItemClick(null, 1, 1);
		AppDriver.idle(300);
		View detail = page(module, "detail_e");
		assertEquals("Fair", text(detail, R.id.title));
		assertEquals("1 June", text(detail, R.id.module_event_calendar_date));
		assertEquals("21:00", text(detail, R.id.module_event_calendar_hours));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("All about Fair"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.module_event_calendar_image_container).getVisibility());
		View map = detail.findViewById(R.id.module_event_calendar_mapWrapper);
		MapSide.load(map);
		assertEquals(Collections.singletonList("45.7,9.0"), MapSide.points(map));
		detail.findViewById(R.id.module_event_calendar_container_zoom_map).performClick();
		AppDriver.idle(300);
		View full = page(module, "e_map").findViewById(R.id.map);
		MapSide.load(full);
		assertEquals(Collections.singletonList("45.7,9.0"), MapSide.points(full));
		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(1500);
		View track = page(module, "e_tracking").findViewById(R.id.map);
		MapSide.load(track);
		assertEquals(Collections.singletonList("45.7,9.0"), MapSide.points(track));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);

		nav.findViewById(R.id.share_button).performClick();
		Intent share = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8080/fair", share.getStringExtra(Intent.EXTRA_TEXT));
		detail.findViewById(R.id.module_event_calendar_eventlink_wrapper).performClick();
		AppDriver.idle(300);
		WebView site = (WebView) page(module, "web_pagee").findViewById(R.id.websiteView);
		assertEquals("http://localhost:8080/fair", shadowOf(site).getLastLoadedUrl());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		events.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		page(module, "detail_e").findViewById(R.id.module_event_calendar_eventlink_wrapper).performClick();
		AppDriver.idle(300);
		assertEquals("http://localhost:8080/concert", shadowOf(site).getLastLoadedUrl());
	}

	@Test
	public void eventsSplitOnTheirTimeAndAnEmptyTabSaysSo() throws Exception {
		start(event("Party", -1, "") + "," + event("Soon", 0, ""));
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView events = (ListView) page(module, "future_list_e").findViewById(R.id.listview);
		assertEquals(1, events.getAdapter().getCount());
		assertEquals("Soon", text(events.getAdapter().getView(0, null, events), R.id.title));
		page(module, "future_list_e").findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(300);
		assertEquals(1, ((ListView) page(module, "past_liste").findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(View.GONE, nav.findViewById(R.id.message).getVisibility());

		start(event("Party", -1, ""));
		nav = new AppDriver().start();
		TextView message = (TextView) nav.findViewById(R.id.message);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("No events", message.getText().toString());
		page(AppDriver.module(nav), "future_list_e").findViewById(R.id.right_tab_container).performClick();
		AppDriver.idle(300);
		assertEquals(View.GONE, message.getVisibility());
	}

	private static void start(String events) throws Exception {
		new TestBundle("tabbar").module("e", "event_calendar", "{\"data\": {\"events\": [" + events + "]}}").install();
	}

	/** An event that many days from now (a minute on when 0), with a link or none. */
	private static String event(String title, int days, String link) {
		long time = System.currentTimeMillis() + (days == 0 ? 60000 : days * DAY);
		return "{\"identifier\": \"" + title + "\", \"title\": \"" + title + "\", \"content\": \"All about " + title + "\","
				+ " \"images\": [\"images/" + title + ".png\"], \"dateList\": \"in " + days + " days\", \"dateDetail\": \"1 June\","
				+ " \"timeDetail\": \"21:00\", \"timestamp\": \"" + time + "\", \"latitude\": 45.7, \"longitude\": 9.0,"
				+ " \"link\": \"" + link + "\"}";
	}
}

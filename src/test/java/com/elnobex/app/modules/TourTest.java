package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.virtualtour.page.TourJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** vtour: the list of tours, then the tour page that gets the panorama once its maps are loaded. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

	private static final String TOUR = "{\"id\": \"%s\", \"title\": \"%s\", \"subtitle\": \"\", \"latitude\": %s, \"longitude\": %s, \"panoramaId\": \"%s\"}";

	@Test
	public void tourListOpensThePanoramaAndASingleTourSkipsTheList() throws Exception {
		new TestBundle("nolayout")
				.module("v", "vtour", "{\"data\": {\"tourList\": [" + String.format(TOUR, "1", "Harbour", "44.4", "8.9", "pano-harbour")
						+ ", " + String.format(TOUR, "2", "Cathedral", "45.4642", "9.19", "pano-o'dome") + "]}}")
				.module("s", "vtour", "{\"data\": {\"tourList\": [" + String.format(TOUR, "3", "Square", "41.9", "12.5", "") + "]}}")
				.install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView tours = FeedTest.waitFor(module, ListView.class);
		assertEquals(2, tours.getAdapter().getCount());
		assertEquals("Cathedral", AppDriver.text(tours.getChildAt(1), R.id.title));

		tours.performItemClick(tours.getChildAt(1), 1, 1);
		AppDriver.idle(800);
		ShadowWebView tour = page(module, "detailsv");
		assertEquals("file:///android_asset/virtualtour/index.html", tour.getLastLoadedUrl());
		((TourJSInterface) tour.getJavascriptInterface("VTOUR")).onMapsLoaded();
		AppDriver.idle(200);
		assertEquals("javascript:tourNoSensor(45.4642,9.19,'pano-o\\'dome')", tour.getLastLoadedUrl());
		assertNotNull(nav.findViewById(R.id.back_button));

		String page = WebTest.asset("virtualtour/index.html");
		assertTrue(page.contains("function tourNoSensor(lat, lng, panoramaId)"));
		assertTrue(page.contains("VTOUR.onMapsLoaded()"));

		Fragment single = WebTest.show(nav, "s", "vtour");
		assertNull(single.getChildFragmentManager().findFragmentByTag("lists"));
		ShadowWebView square = page(single, "detailss");
		((TourJSInterface) square.getJavascriptInterface("VTOUR")).onMapsLoaded();
		AppDriver.idle(200);
		assertEquals("javascript:tourNoSensor(41.9,12.5,'')", square.getLastLoadedUrl());
	}

	private static ShadowWebView page(Fragment module, String tag) {
		return shadowOf((WebView) module.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.tourcontainerNoSensor));
	}
}

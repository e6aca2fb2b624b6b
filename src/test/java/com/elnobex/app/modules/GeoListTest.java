package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapSide.class)
public class GeoListTest {

	private static final String POIS = "{\"data\": {\"poiList\": ["
			+ poi("far", "Castle", 46.0, "\"images/castle.png\", \"images/gate.png\"") + ","
			+ poi("mid", "Bridge", 45.5, "") + ","
			+ poi("near", "Tower", 45.01, "") + "]}}";

	@Test
	public void listsPointsByDistanceOpensDetailFromRowOrMarkerAndZooms() throws Exception {
		AppDriver.location(45.0, 9.0);
		new TestBundle("tabbar").module("g", "geolist", POIS).install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		View list = page(module, "poiListg");
		ListView rows = (ListView) list.findViewById(R.id.library_poi_list_page_listview);
		assertEquals(1 + 3, rows.getAdapter().getCount());
		assertEquals("Tower", text(rows.getAdapter().getView(1, null, rows), R.id.title));
		assertEquals("Castle", text(rows.getAdapter().getView(3, null, rows), R.id.title));

		View map = list.findViewById(R.id.library_poi_list_page_mapWrapper);
		assertTrue(map.getHeight() > 0);
		MapSide.load(map);
		assertEquals(Arrays.asList("45.01,9.0", "45.5,9.0", "46.0,9.0"), MapSide.points(map));

		MapSide.tap(map, 46.0);
		View detail = page(module, "detailsg");
		assertEquals("Castle", text(detail, R.id.title));
		assertEquals("On the hill", text(detail, R.id.subtitle));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("About Castle"));
		detail.findViewById(R.id.carouselImage).performClick();
		AppDriver.idle(300);
		View gallery = page(module, "photo_g");
		assertTrue(gallery.isShown());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		rows.performItemClick(null, 1, 1);
		AppDriver.idle(300);
		assertEquals("Tower", text(detail, R.id.title));
		assertEquals(View.GONE, detail.findViewById(R.id.images_container).getVisibility());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		View zoom = list.findViewById(R.id.library_poi_list_image_zoom_map);
		assertTrue(zoom.isShown());
		zoom.performClick();
		AppDriver.idle(300);
		View full = page(module, "g_map").findViewById(R.id.map);
		MapSide.load(full);
		assertEquals(Arrays.asList("45.01,9.0", "45.5,9.0", "46.0,9.0"), MapSide.points(full));
	}

	@Test
	public void withoutAKnownPositionKeepsTheOrderOfTheSettings() throws Exception {
		new TestBundle("tabbar").module("g", "geolist", POIS).install();
		View list = page(AppDriver.module(new AppDriver().start()), "poiListg");
		ListView rows = (ListView) list.findViewById(R.id.library_poi_list_page_listview);
		assertEquals("Castle", text(rows.getAdapter().getView(1, null, rows), R.id.title));
		assertEquals("Tower", text(rows.getAdapter().getView(3, null, rows), R.id.title));
	}

	private static String poi(String id, String title, double latitude, String images) {
		return "{\"identifier\": \"" + id + "\", \"title\": \"" + title + "\", \"subtitle\": \"On the hill\","
				+ " \"description\": \"About " + title + "\", \"latitude\": " + latitude + ", \"longitude\": 9.0,"
				+ " \"imageList\": [" + images + "]}";
	}
}

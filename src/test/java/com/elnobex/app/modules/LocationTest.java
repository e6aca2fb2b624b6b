package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapSide.class, Geocoding.class})
public class LocationTest {

	private static final String CATEGORIES = "{\"data\": {\"categories\": ["
			+ "{\"title\": \"Museums\", \"locations\": [" + location("Art museum", "45.1") + "," + location("Science museum", "45.2") + "]},"
			+ "{\"title\": \"Parks\", \"locations\": [" + location("City park", "45.3") + "]}]}}";

	@Test
	public void categoryThenLocationThenItsMapFullMapAndRoute() throws Exception {
		Geocoding.places(Geocoding.place("Via Roma", "Milano", 45.2, 9.0), Geocoding.place("Station road", "Milano", 45.0, 8.9));
		new TestBundle("tabbar").module("l", "location", CATEGORIES).install();
		Activity nav = new AppDriver().start();
		BaseFragment module = (BaseFragment) AppDriver.module(nav);
		ListView categories = (ListView) page(module, "listlLIST1").findViewById(R.id.listview);
		assertEquals("Parks", text(categories.getAdapter().getView(1, null, categories), R.id.title));
		categories.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		ListView locations = (ListView) page(module, "listlLIST2").findViewById(R.id.listview);
		assertEquals(2, locations.getAdapter().getCount());
		locations.performItemClick(null, 1, 1);
		AppDriver.idle(1500);

		View detail = page(module, "detailsl");
		assertEquals("Science museum", text(detail, R.id.title));
		assertEquals("About Science museum", text(detail, R.id.subtitle));
		View map = detail.findViewById(R.id.mapWrapper);
		MapSide.load(map);
		assertEquals(Collections.singletonList("45.2,9.0"), MapSide.points(map));

		detail.findViewById(R.id.container_image_zoom_map).performClick();
		AppDriver.idle(300);
		View full = page(module, "l_map").findViewById(R.id.map);
		MapSide.load(full);
		assertEquals(Collections.singletonList("45.2,9.0"), MapSide.points(full));
		assertEquals("javascript:centerOnPoi(45.2, 9.0);", MapSide.last(full, "javascript:centerOnPoi"));

		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(1500);
		View track = page(module, "l_tracking");
		View trackMap = track.findViewById(R.id.map);
		MapSide.load(trackMap);
		assertEquals(Collections.singletonList("45.2,9.0"), MapSide.points(trackMap));
		assertEquals("Via Roma Milano", text(track, R.id.track_toposition));
		((TextView) track.findViewById(R.id.track_fromposition)).setText("Station road");
		track.findViewById(R.id.track_calc).performClick();
		AppDriver.idle(1500);
		MapSide.load(trackMap);
		assertEquals("javascript:addRoute(45.0, 8.9, 45.2, 9.0, 'c' );", MapSide.last(trackMap, "javascript:addRoute"));
		MapSide.bridge(trackMap).saveRoute("{\"legs\": []}");
		assertEquals("{\"legs\": []}", module.mCachedRouteJson);
	}

	@Test
	public void searchShowsAllLocationsFindsATypedTitleAndOpensATappedOne() throws Exception {
		new TestBundle("tabbar").module("l", "location", CATEGORIES).install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		nav.findViewById(R.id.gps_search_button).performClick();
		AppDriver.idle(300);
		View search = page(module, "SEARCHl");
		View map = search.findViewById(R.id.module_locations_map_wrapper);
		MapSide.load(map);
		assertEquals(Arrays.asList("45.1,9.0", "45.2,9.0", "45.3,9.0"), MapSide.points(map));

		((TextView) search.findViewById(R.id.module_locations_map_address)).setText("city PARK");
		search.findViewById(R.id.module_locations_map_address_search).performClick();
		AppDriver.idle(300);
		assertEquals(Collections.singletonList("45.3,9.0"), MapSide.points(map));
		MapSide.tap(map, 45.3);
		assertEquals("City park", text(page(module, "detailsl"), R.id.title));
	}

	@Test
	public void searchWantsTheWholeTitle() throws Exception {
		new TestBundle("tabbar").module("l", "location", CATEGORIES).install();
		Activity nav = new AppDriver().start();
		nav.findViewById(R.id.gps_search_button).performClick();
		AppDriver.idle(300);
		View search = page(AppDriver.module(nav), "SEARCHl");
		View map = search.findViewById(R.id.module_locations_map_wrapper);
		MapSide.load(map);
		TextView address = (TextView) search.findViewById(R.id.module_locations_map_address);
		address.setText("museum");
		search.findViewById(R.id.module_locations_map_address_search).performClick();
		AppDriver.idle(200);
		assertEquals("Place not found", address.getHint().toString());
		assertEquals("", address.getText().toString());
		assertEquals(3, MapSide.points(map).size());
		AppDriver.idle(2000);
		assertEquals("Write a place", address.getHint().toString());
		assertEquals("museum", address.getText().toString());
	}

	@Test
	public void multilevelOpensNestedNodesDownToALeafsDetail() throws Exception {
		String leaf = "{\"identifier\": \"t\", \"type\": \"location\", \"title\": \"Tower\", \"content\": \"Old tower\", \"latitude\": \"45.4\", \"longitude\": \"9.0\"}";
		new TestBundle("tabbar").module("m", "location_multilevel", "{\"data\": {\"nodes\": [{\"identifier\": \"n\", \"type\": \"category\", \"title\": \"North\","
				+ " \"nodes\": [{\"identifier\": \"c\", \"type\": \"category\", \"title\": \"Centre\", \"nodes\": [" + leaf + "]}]}]}}").install();
		Fragment module = AppDriver.module(new AppDriver().start());
		ListView first = (ListView) page(module, "listmLIST1").findViewById(R.id.listview);
		assertEquals("North", text(first.getAdapter().getView(0, null, first), R.id.title));
		first.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		ListView second = (ListView) page(module, "listmLIST2").findViewById(R.id.listview);
		assertEquals("Centre", text(second.getAdapter().getView(0, null, second), R.id.title));
		second.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		assertEquals("Tower", text(first.getAdapter().getView(0, null, first), R.id.title));
		first.performItemClick(null, 0, 0);
		AppDriver.idle(1500);
		View detail = page(module, "detailsm");
		assertEquals("Tower", text(detail, R.id.title));
		View map = detail.findViewById(R.id.mapWrapper);
		MapSide.load(map);
		assertEquals(Collections.singletonList("45.4,9.0"), MapSide.points(map));
	}

	private static String location(String title, String latitude) {
		return "{\"title\": \"" + title + "\", \"subtitle\": \"About " + title + "\", \"content\": \"Open daily\","
				+ " \"latitude\": \"" + latitude + "\", \"longitude\": \"9.0\"}";
	}
}

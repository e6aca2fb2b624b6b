package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapSide.class)
public class RoutesTest {

	private static final String OLD_TOWN = route("Old town", "Walk <b>the walls</b>", poi("p1", "Gate", 45.1) + "," + poi("p2", "Church", 45.2));
	private static final String RIVER = route("River", "", poi("p3", "Mill", 44.5));

	@Test
	public void routeShowsNumberedPointsItsPathAndDescriptionThenAPointsDetailAndFullMap() throws Exception {
		new TestBundle("tabbar").module("r", "routes", "{\"data\": {\"routes\": [" + RIVER + "," + OLD_TOWN + "]}}").install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView routes = (ListView) page(module, "routesListr").findViewById(R.id.listview);
		assertEquals("Old town", text(routes.getAdapter().getView(1, null, routes), R.id.title));
		routes.performItemClick(null, 1, 1);
		AppDriver.idle(300);

		View route = page(module, "poiListr");
		assertEquals("Walk the walls", text(route, R.id.library_poi_list_page_description));
		ListView points = (ListView) route.findViewById(R.id.library_poi_list_page_listview);
		View second = points.getAdapter().getView(2, null, points);
		assertEquals("2", text(second, R.id.track_list_item));
		assertEquals("Church", text(second, R.id.title));
		View map = route.findViewById(R.id.library_poi_list_page_mapWrapper);
		MapSide.load(map);
		assertEquals(Arrays.asList("45.1,9.0", "45.2,9.0"), MapSide.points(map));
		String last = MapSide.scripts(map).get(MapSide.scripts(map).size() - 1);
		assertEquals("javascript:drawRoutes();", last);
		assertTrue(MapSide.last(map, "javascript:addPoint").contains("\\u003e2\\u003c"));

		points.performItemClick(null, 2, 2);
		AppDriver.idle(300);
		assertEquals("Church", text(page(module, "detailsr"), R.id.title));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		route.findViewById(R.id.library_poi_list_image_zoom_map).performClick();
		AppDriver.idle(300);
		View full = page(module, "r_map").findViewById(R.id.map);
		MapSide.load(full);
		assertEquals(Arrays.asList("45.1,9.0", "45.2,9.0"), MapSide.points(full));

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		assertTrue(page(module, "routesListr").isShown());
		routes.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		assertEquals("Mill", text(points.getAdapter().getView(1, null, points), R.id.title));
		MapSide.load(map);
		assertEquals(Collections.singletonList("44.5,9.0"), MapSide.points(map));
	}

	@Test
	public void oneRouteOpensStraightAway() throws Exception {
		new TestBundle("tabbar").module("r", "routes", "{\"data\": {\"routes\": [" + OLD_TOWN + "]}}").install();
		Fragment module = AppDriver.module(new AppDriver().start());
		assertNull(module.getChildFragmentManager().findFragmentByTag("routesListr"));
		ListView points = (ListView) page(module, "poiListr").findViewById(R.id.library_poi_list_page_listview);
		assertEquals(1 + 2, points.getAdapter().getCount());
	}

	@Test
	public void noRouteShowsAnEmptyList() throws Exception {
		new TestBundle("tabbar").module("r", "routes", "{\"data\": {\"routes\": []}}").install();
		Fragment module = AppDriver.module(new AppDriver().start());
		ListView routes = (ListView) page(module, "routesListr").findViewById(R.id.listview);
		assertEquals(0, routes.getAdapter().getCount());
	}

	private static String route(String title, String description, String pois) {
		return "{\"id\": \"" + title + "\", \"title\": \"" + title + "\", \"description\": \"" + description
				+ "\", \"poiList\": [" + pois + "]}";
	}

	private static String poi(String id, String title, double latitude) {
		return "{\"identifier\": \"" + id + "\", \"title\": \"" + title + "\", \"latitude\": " + latitude + ", \"longitude\": 9.0}";
	}
}

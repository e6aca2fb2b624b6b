package com.elnobex.app.maps;

import static com.elnobex.app.AppDriver.sense;
import static com.elnobex.app.MapSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/**
 * multilocator: its locations on the map and as a list, a location's detail and its map and route, the AR view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MapSide.class, Geocoding.class })
public class MultilocatorTest {

	static final String LOCATIONS = "{\"data\": {\"locations\": [{\"title\": \"Duomo\", \"subtitle\": \"Piazza del Duomo\", "
			+ "\"content\": \"The cathedral\", \"images\": [], \"latitude\": \"45.4642\", \"longitude\": \"9.1916\"}, "
			+ "{\"title\": \"Castello\", \"content\": \"The castle\", \"latitude\": \"45.4705\", \"longitude\": \"9.1794\"}]}}";

	@Before
	public void places() {
		Geocoding.places(Geocoding.place("Piazza del Duomo", "Milano", 45.4642, 9.1916),
				Geocoding.place("Piazza Castello", "Milano", 45.4705, 9.1794));
	}

	static String text(Activity nav, int id) {
		return ((TextView) shown(nav.getWindow().getDecorView(), id)).getText().toString();
	}

	static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	@Test
	public void locationsOnTheMapAndAsAListOpenTheirDetail() throws Exception {
		new TestBundle("nolayout").module("m", "multilocator", LOCATIONS).install();
		Activity nav = new AppDriver().start();
		WebView web = web(nav.findViewById(R.id.module_container));
		loaded(web);
		assertEquals("javascript:loadmap(true, '#1E88E5');", calls(web).get(1));
		assertEquals(2, pointIds(web).size());
		assertTrue(calls(web).get(3).startsWith("javascript:addPoint('" + pointIds(web).get(1) + "',45.4705,9.1794,'images/mk_pallino.png',40,40,true"));

		// a tap on a point opens its detail
		bridge(web, "onClickPoi", pointIds(web).get(1));
		assertEquals("Castello", text(nav, R.id.title));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);

		// the list, and back to the map
		nav.findViewById(R.id.map_list_button).performClick();
		AppDriver.idle(500);
		ListView list = (ListView) nav.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AppDriver.idle(500);
		assertEquals("Duomo", text(nav, R.id.title));
		assertEquals("Piazza del Duomo", text(nav, R.id.subtitle));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		nav.findViewById(R.id.map_list_button).performClick();
		AppDriver.idle(500);
		assertSame(web, web(nav.findViewById(R.id.module_container)));
	}

	@Test
	public void aLocationsMapPageAndRoute() throws Exception {
		new TestBundle("nolayout").module("m", "multilocator", LOCATIONS).install();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.4705);
		here.setLongitude(9.1794);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity nav = new AppDriver().start();
		WebView web = web(nav.findViewById(R.id.module_container));
		loaded(web);
		bridge(web, "onClickPoi", pointIds(web).get(0));

		// the detail's map opens the map page: the location drawn and centred; its modes; back to the user
		nav.findViewById(R.id.container_image_zoom_map).performClick();
		AppDriver.idle(500);
		WebView map = web(nav.findViewById(R.id.module_container));
		loaded(map);
		assertEquals(1, pointIds(map).size());
		assertTrue(calls(map).get(2).startsWith("javascript:addPoint('" + pointIds(map).get(0) + "',45.4642,9.1916,"));
		assertEquals("javascript:centerOnPoi(45.4642, 9.1916);", last(map));
		shown(nav.getWindow().getDecorView(), R.id.map_mixed).performClick();
		assertEquals("javascript:showMixed();", last(map));
		shown(nav.getWindow().getDecorView(), R.id.map_photo).performClick();
		assertEquals("javascript:showPhoto();", last(map));
		shown(nav.getWindow().getDecorView(), R.id.map_normal).performClick();
		assertEquals("javascript:showNormal();", last(map));
		touch(shown(nav.getWindow().getDecorView(), R.id.map_center), MotionEvent.ACTION_DOWN);
		touch(shown(nav.getWindow().getDecorView(), R.id.map_center), MotionEvent.ACTION_UP);
		assertEquals(Arrays.asList("javascript:showUserPosition();", "javascript:setCenter();"),
				calls(map).subList(calls(map).size() - 2, calls(map).size()));

		// its route: to the location, from where the user is
		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(1500);
		WebView route = web(nav.findViewById(R.id.module_container));
		loaded(route);
		assertEquals("Piazza del Duomo Milano", text(nav, R.id.track_toposition));
		bridge(route, "getLatitude");
		shown(nav.getWindow().getDecorView(), R.id.track_calc).performClick();
		AppDriver.idle(1500);
		loaded(route);
		assertEquals("javascript:addRoute(45.4705, 9.1794, 45.4642, 9.1916, 'c' );", last(route));
		bridge(route, "saveRoute", RouteTest.GOOGLE_ROUTE);
		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(500);
		assertEquals("00:20:05", text(nav, R.id.calcpath_detail_total_time));
	}

	/** The label of an AR item view, as its top overlay shows it. */
	static String label(View item, int id) {
		ViewGroup overlay = (ViewGroup) ((ViewGroup) item).getChildAt(0);
		return ((TextView) overlay.getChildAt(overlay.getChildCount() - 1).findViewById(id)).getText().toString();
	}

	static int left(View item) {
		return ((ViewGroup.MarginLayoutParams) ((ViewGroup) item).getChildAt(1).getLayoutParams()).leftMargin;
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void theArViewShowsTheLocationsAroundTurningAndMovingWithTheUser() throws Exception {
		new TestBundle("nolayout").module("m", "multilocator", LOCATIONS).install();
		Activity nav = new AppDriver().start();
		// no compass: no AR button
		assertEquals(View.GONE, nav.findViewById(R.id.multilocator_button).getVisibility());
		SensorManager sensors = (SensorManager) nav.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		nav.findViewById(R.id.map_list_button).performClick();
		AppDriver.idle(500);
		assertEquals(View.VISIBLE, nav.findViewById(R.id.multilocator_button).getVisibility());

		nav.findViewById(R.id.multilocator_button).performClick();
		AppDriver.idle(500);
		assertTrue(nav.findViewById(R.id.library_multilocator_page_radar).isShown());
		assertEquals("Finding your location\u2026", text(nav, R.id.library_multilocator_page_localization_in_progress));

		// the user's position: the labels of the locations, nearest first
		LocationManager locations = (LocationManager) nav.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(at(45.4600, 9.1900));
		AppDriver.idle(300);
		ViewGroup surface = (ViewGroup) nav.findViewById(R.id.library_multilocator_page_overlay_surface);
		assertEquals(View.INVISIBLE, nav.findViewById(R.id.library_multilocator_page_localization_in_progress).getVisibility());
		assertEquals(2, surface.getChildCount());
		View duomo = surface.getChildAt(1), castello = surface.getChildAt(0);
		assertEquals("Duomo", label(duomo, R.id.module_multilocator_overlay_item_name));
		assertEquals("483 m", label(duomo, R.id.module_multilocator_overlay_item_distance));
		assertEquals("1.4 km", label(castello, R.id.module_multilocator_overlay_item_distance));

		// turning from north to east moves the labels left
		sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, -40f, -20f);
		int north = left(surface.getChildAt(1));
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, -20f, -40f, 0f);
		assertTrue(left(surface.getChildAt(1)) < north - 100);

		// walking on: the distances follow
		shadowOf(locations).simulateLocation(at(45.4630, 9.1900));
		AppDriver.idle(300);
		assertEquals("Duomo", label(surface.getChildAt(1), R.id.module_multilocator_overlay_item_name));
		assertEquals("183 m", label(surface.getChildAt(1), R.id.module_multilocator_overlay_item_distance));

		// the GPS turned off
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppDriver.idle(300);
		assertEquals("GPS is turned off.", text(nav, R.id.library_multilocator_page_localization_in_progress));

		// a label opens the location's detail
		((ViewGroup) surface.getChildAt(1)).getChildAt(1).performClick();
		AppDriver.idle(500);
		assertEquals("Duomo", text(nav, R.id.title));
	}
}

package com.elnobex.app.maps;

import static com.elnobex.app.AppDriver.sense;
import static com.elnobex.app.MapSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoSeat;
import com.elnobex.app.ui.core.library.maps.pojo.TrackPojo;
import com.selsaria.arlib.aritem.ARItem;
import com.selsaria.arlib.aritem.ARItemUtils;
import com.selsaria.arlib.compass.Compass;
import com.selsaria.arlib.compass.ICompassListener;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the map jobs rest on: route replies, AR distances and bearings, the compass, the offline page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MapSide.class })
public class MapRulesTest {

	@Test
	public void routeRepliesOfBothShapes() {
		// Google: the legs add up; each leg starts and ends with its addresses
		TrackPojo google = new TrackPojo();
		google.fromGoogleRouteJson("{\"routes\": [{\"legs\": ["
				+ "{\"start_address\": \"A\", \"end_address\": \"B\", \"duration\": {\"value\": 59}, \"distance\": {\"value\": 999}, "
				+ "\"steps\": [{\"instructions\": \"go\", \"distance\": {\"value\": 15000}}]}, "
				+ "{\"start_address\": \"B\", \"end_address\": \"C\", \"duration\": {\"value\": 3601}, \"distance\": {\"value\": 1}}]}]}");
		assertEquals("01:01:00", google.getTotalTime());
		assertEquals("1.00 km", google.getTotalDistance());
		assertEquals(5, google.mRouteNodesGoogle.size());
		assertEquals("Partenza da A", google.mRouteNodesGoogle.get(0).getDescription().toString());
		assertEquals("15 km", google.mRouteNodesGoogle.get(1).getDistance());
		assertEquals("Arrivo in C", google.mRouteNodesGoogle.get(4).getDescription().toString());

		// SEAT: the first alternative's plan; each leg described by its state, or by its direction
		TrackPojo seat = new TrackPojo();
		seat.fromSeatRouteJson("{\"alternatives\": [{\"rplan\": [{\"tt\": 30, \"td\": 999, \"rleg\": ["
				+ "{\"id\": 1, \"state\": \"ROUNDABOUT_IN\", \"rb_exit\": 2, \"dest_st\": \"Via Po\", \"pdes\": 2500}, "
				+ "{\"id\": 2, \"state\": \"SOMETHING\", \"dir\": 2, \"dsc\": \"Via Po\", \"loc\": \"Torino\"}]}]}, {\"rplan\": []}]}");
		assertEquals("00:00:30", seat.getTotalTime());
		assertEquals("999 mt", seat.getTotalDistance());
		TrackNodePojoSeat roundabout = seat.mRouteNodesSeat.get(0), turn = seat.mRouteNodesSeat.get(1);
		assertEquals("Alla rotonda prendi la 2\u00b0 uscita verso Via Po", roundabout.getDescription());
		assertEquals("2.50 km", roundabout.getDistance());
		assertEquals(TrackNodePojoSeat.State.UNDEFINED, turn.getState());
		assertEquals("Gira a destra in Via Po (Torino)", turn.getDescription() + turn.getLocality());
	}

	@Test
	public void arItemsDistancesAndBearingsFromTheUser() {
		ARItem north = new ARItem("n", "North", 45.01, 9.0), east = new ARItem("e", "East", 45.0, 9.005);
		ARItem southWest = new ARItem("sw", "South-west", 44.99, 8.99);
		List<ARItem> items = new ArrayList<ARItem>(Arrays.asList(north, southWest, east));
		ARItemUtils.updateDistanceAndSort(45.0, 9.0, items);

		assertEquals(Arrays.asList(east, north, southWest), items);
		assertEquals(1112, north.mDistance, 2);
		assertEquals(0, north.mAzimut, 0.5);
		assertEquals(1112, north.mLatitudeDistance, 2);
		assertEquals(0, north.mLongitudeDistance, 0.5);
		assertEquals(90, east.mAzimut, 0.5);
		assertEquals("394 m", east.getDistanceLabel());
		assertEquals("1.1 km", north.getDistanceLabel());
		assertEquals(-144.6, southWest.mAzimut, 0.5);
		assertTrue(southWest.mLatitudeDistance < 0 && southWest.mLongitudeDistance < 0);
	}

	@Test
	public void theCompassTellsTurnsOfAtLeastItsAccuracy() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		final List<Float> azimuts = new ArrayList<Float>();
		Compass compass = new Compass(context, new ICompassListener() {
			@Override
			public void onAzimutChanged(float azimut) {
				azimuts.add(azimut);
			}
		});
		compass.setAccuracy(2.0f);
		compass.resume();
		sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
		for (double facing : new double[] { 90, 91, 93, 358, 359.5, 0.5 }) {
			// the device held upright, its camera facing that way; the earth's field north and down
			double r = Math.toRadians(facing);
			sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(r)), -40f, (float) (-20 * Math.cos(r)));
		}
		// turns are measured the short way round north
		assertEquals(4, azimuts.size());
		assertEquals(90, azimuts.get(0), 0.1);
		assertEquals(93, azimuts.get(1), 0.1);
		assertEquals(358, azimuts.get(2), 0.1);
		assertEquals(0.5, azimuts.get(3), 0.1);

		compass.pause();
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, -40f, 20f);
		assertEquals(4, azimuts.size());
	}

	@Test
	public void withoutAConnectionTheMapShowsTheOfflinePage() throws Exception {
		new TestBundle("nolayout").module("g", "get_directions", "{\"data\": {\"places\": []}}").install();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity nav = new AppDriver().start();
		WebView web = web(nav.findViewById(R.id.module_container));
		assertEquals("file:///android_asset/seat/offline.html", last(web));
		loaded(web);
		assertEquals("file:///android_asset/seat/offline.html", last(web));
		assertNull(shadowOf(web).getJavascriptInterface("MAP"));
		String page = IOUtils.toString(nav.getAssets().open("seat/offline.html"), "UTF-8");
		assertTrue(page.contains("No connection"));
	}
}

package com.elnobex.app.maps;

import static com.elnobex.app.MapSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoGoogle;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoSeat;
import com.elnobex.server.ElnobexServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The route page (TrackPage) as get_directions opens it: from the current position or a typed address, to a
 * typed address or a configured place, by car or on foot; the page's answer shown as time, distance and steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MapSide.class, Geocoding.class })
public class RouteTest {

	static final String PLACES = "{\"data\": {\"places\": [{\"id\": \"1\", \"address\": \"Via Dante 2\", \"city\": \"milano\", "
			+ "\"latitude\": 45.4669, \"longitude\": 9.1858}, {\"id\": \"2\", \"address\": \"Corso Como 5\", \"city\": \"milano\", "
			+ "\"latitude\": 45.4822, \"longitude\": 9.1868}]}}";

	static final String GOOGLE_ROUTE = "{\"routes\": [{\"copyrights\": \"Map data\", \"legs\": [{\"start_address\": \"Via Roma, Torino\", "
			+ "\"end_address\": \"Corso Como, Milano\", \"duration\": {\"value\": 1205}, \"distance\": {\"value\": 123456}, \"steps\": ["
			+ "{\"instructions\": \"Head <b>north</b>\", \"duration\": {\"value\": 5}, \"distance\": {\"value\": 456}}, "
			+ "{\"instructions\": \"Take the A4\", \"duration\": {\"value\": 1200}, \"distance\": {\"value\": 123000}}]}]}]}";

	static final String SEAT_ROUTE = "{\"alternatives\": [{\"rplan\": [{\"tt\": 91501, \"td\": 125636, \"rleg\": ["
			+ "{\"id\": 1, \"dir\": 7, \"state\": \"START\", \"pdes\": 400, \"dsc\": \"Via Dante\"}, "
			+ "{\"id\": 2, \"dir\": 1, \"state\": \"TURN\", \"pdes\": 125236, \"dsc\": \"A4\", \"loc\": \"Milano\"}, "
			+ "{\"id\": 3, \"dir\": 8, \"state\": \"END\", \"dsc\": \"Via Roma\"}]}]}]}";

	@Before
	public void places() {
		Geocoding.places(Geocoding.place("Via Dante", "Milano", 45.4669, 9.1858), Geocoding.place("Corso Como", "Milano", 45.4822, 9.1868),
				Geocoding.place("Via Roma", "Torino", 45.0677, 7.6824));
	}

	@Test
	public void fromATypedAddressToAConfiguredPlaceByCar() throws Exception {
		new TestBundle("nolayout").module("g", "get_directions", PLACES).install();
		ElnobexServer server = geocoding(Arrays.asList("Via Roma Torino", "Via Roma Milano", "Corso Como Milano"));
		try {
			Activity nav = new AppDriver().start();
			WebView web = web(nav.findViewById(R.id.module_container));
			assertEquals("file:///android_asset/google/map.html", calls(web).get(0));
			loaded(web);
			assertTrue(calls(web).contains("javascript:loadmap(false, '#1E88E5');"));
			assertEquals("javascript:setCenter();", last(web));

			// from: an address the autocomplete service suggests, asked once the typing rests
			AutoCompleteTextView from = (AutoCompleteTextView) nav.findViewById(R.id.track_fromposition);
			from.setText("roma");
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			from.setText("roma tor");
			AppDriver.idle(1500);
			assertEquals(Arrays.asList("roma/*tor"), MapSide.QUERIES);
			assertEquals("Via Roma Torino", from.getAdapter().getItem(0));
			from.setText((CharSequence) from.getAdapter().getItem(0));

			// to: the second configured place
			nav.findViewById(R.id.track_gettoposition).performClick();
			AppDriver.idle(500);
			ListView places = (ListView) nav.findViewById(R.id.places_list);
			places.performItemClick(null, 2, 0);
			nav.findViewById(R.id.confirm_place).performClick();
			AppDriver.idle(500);
			TextView to = (TextView) nav.findViewById(R.id.track_toposition);
			assertEquals("Corso Como Milano", to.getText().toString());

			nav.findViewById(R.id.track_calc).performClick();
			AppDriver.idle(1500);
			assertEquals("file:///android_asset/google/map.html", last(web));
			loaded(web);
			assertEquals("javascript:addRoute(45.0677, 7.6824, 45.4822, 9.1868, 'c' );", last(web));
			bridge(web, "saveRoute", GOOGLE_ROUTE);
			nav.findViewById(R.id.calc_button).performClick();
			AppDriver.idle(500);
			assertEquals("00:20:05", ((TextView) nav.findViewById(R.id.calcpath_detail_total_time)).getText().toString());
			assertEquals("123.46 km", ((TextView) nav.findViewById(R.id.calcpath_detail_total_dist)).getText().toString());
			ListView steps = (ListView) nav.findViewById(R.id.calcpath_detail_list);
			assertEquals(4, steps.getAdapter().getCount());
			assertEquals("Head north", ((TrackNodePojoGoogle) steps.getAdapter().getItem(1)).getDescription().toString());
			assertEquals("Map data", ((TextView) nav.findViewById(R.id.calcpath_detail_copyrights)).getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	@Config(shadows = { MapSide.SeatMaps.class })
	public void fromTheCurrentPositionToATypedAddressOnFootInSeatMaps() throws Exception {
		new TestBundle("nolayout").module("g", "get_directions", PLACES).install();
		AppDriver.location(45.4670, 9.1860);

		Activity nav = new AppDriver().start();
		WebView web = web(nav.findViewById(R.id.module_container));
		assertEquals("file:///android_asset/seat/map.html", last(web));
		loaded(web);
		assertTrue(calls(web).contains("javascript:loadmap(false);"));
		// the page centres on the user: it asks for the position
		bridge(web, "getLatitude");
		bridge(web, "getLongitude");

		nav.findViewById(R.id.track_getfromposition).performClick();
		assertEquals("Via Dante Milano", ((TextView) nav.findViewById(R.id.track_fromposition)).getText().toString());
		((TextView) nav.findViewById(R.id.track_toposition)).setText("roma torino");
		nav.findViewById(R.id.path_type).performClick();
		nav.findViewById(R.id.track_calc).performClick();
		AppDriver.idle(1500);
		loaded(web);
		assertEquals("javascript:addRoute(45.4669, 9.1858, 45.0677, 7.6824, 'p' );", last(web));

		bridge(web, "saveRoute", SEAT_ROUTE);
		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(500);
		assertEquals("1gg, 01:25:01", ((TextView) nav.findViewById(R.id.calcpath_detail_total_time)).getText().toString());
		assertEquals("125.64 km", ((TextView) nav.findViewById(R.id.calcpath_detail_total_dist)).getText().toString());
		ListView steps = (ListView) nav.findViewById(R.id.calcpath_detail_list);
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("Partenza da Via Dante", ((TrackNodePojoSeat) steps.getAdapter().getItem(0)).getDescription());
		assertEquals("Arrivo in Via Roma", ((TrackNodePojoSeat) steps.getAdapter().getItem(2)).getDescription());

		// a new destination that cannot be found: the route is not drawn again to the last one
		nav.findViewById(R.id.show_controls).performClick();
		AppDriver.idle(500);
		loaded(web);
		int sent = calls(web).size();
		((TextView) nav.findViewById(R.id.track_toposition)).setText("piazza nessuna");
		nav.findViewById(R.id.track_calc).performClick();
		AppDriver.idle(1500);
		assertEquals(sent, calls(web).size());
		assertEquals("Si prega di riprovare", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

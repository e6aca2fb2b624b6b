package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static com.elnobex.app.modules.SeatData.add;
import static com.elnobex.app.modules.SeatData.device;
import static com.elnobex.app.modules.SeatData.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.TestServer;
import com.elnobex.app.modules.smartphone.meteo.pages.MeteoDaysPage;
import com.elnobex.app.modules.smartphone.meteo.pages.MeteoDetailPage;
import com.elnobex.app.ui.core.library.maps.views.GoogleJsInterface;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.server.ElnobexServer;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The weather module: the forecast of the current or typed place from the weather service (the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Geocoding.class)
public class WeatherTest {

	private ElnobexServer server;

	@Before
	public void noPlaces() {
		Geocoding.places();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void currentPlaceShowsItsDaysAndADayItsDetail() throws Exception {
		serve();
		device(41.9, 12.5, "Roma", "RM");
		Activity nav = start();
		MeteoDaysPage days = page(AppDriver.module(nav), MeteoDaysPage.class);
		int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;
		answerPlace(days, "Roma RM", "Roma", "RM");
		int after = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;

		assertEquals("Roma (RM)", ((TextView) days.getView().findViewById(R.id.module_meteo_place_edittext)).getText().toString());
		ListView list = (ListView) days.getView().findViewById(R.id.module_meteo_list_days);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		View today = adapter.getView(0, null, list);
		String now = text(today, R.id.module_meteo_current_day_average_temperature);
		assertTrue(now, now.equals(ROMA_TODAY[before] + "°") || now.equals(ROMA_TODAY[after] + "°"));
		assertEquals("20°", text(today, R.id.module_meteo_current_day_max_temperature));
		assertEquals("5°", text(today, R.id.module_meteo_current_day_min_temperature));
		assertEquals(now, text(days.getView(), R.id.module_meteo_map_marker_temp));
		View third = adapter.getView(2, null, list);
		assertEquals("24°", text(third, R.id.module_meteo_other_days_max_temperature));
		assertEquals("12°", text(third, R.id.module_meteo_other_days_min_temperature));
		// the afternoon's sky: 10 is rain
		assertEquals(R.drawable.weather_icons_19_dark, shadowOf(((ImageView) third.findViewById(R.id.module_meteo_day_weather_icon)).getDrawable()).getCreatedFromResId());

		list.performItemClick(third, 2, 2);
		AppDriver.idle(500);
		View detail = page(AppDriver.module(nav), MeteoDetailPage.class).getView();
		assertEquals("Roma (RM)", text(detail, R.id.module_meteo_detail_place));
		assertEquals("min 12°", text(detail, R.id.module_meteo_detail_min_temperature));
		assertEquals("max 24°", text(detail, R.id.module_meteo_detail_max_temperature));
		assertEquals("18°", text(detail, R.id.module_meteo_detail_main_temperature));
		assertEquals("Wind from SW at 30 km/h.", text(detail, R.id.module_meteo_detail_main_description));
		ListView parts = (ListView) detail.findViewById(R.id.module_meteo_list_day_parts);
		assertEquals(4, parts.getAdapter().getCount());
		View evening = parts.getAdapter().getView(3, null, parts);
		assertEquals("Sera", text(evening, R.id.module_meteo_detail_part_of_day_label));
		assertEquals("Showers", text(evening, R.id.module_meteo_detail_part_of_day_text));
		assertEquals("15°", text(evening, R.id.module_meteo_detail_temperature_text));
		assertEquals("3 mm", text(evening, R.id.module_meteo_detail_rain_text));
		assertEquals("25 km/h W", text(evening, R.id.module_meteo_detail_wind_text));
	}

	@Test
	public void typedPlaceIsCompletedAndReplacesTheDays() throws Exception {
		serve();
		device(41.9, 12.5, "Roma", "RM");
		Activity nav = start();
		MeteoDaysPage days = page(AppDriver.module(nav), MeteoDaysPage.class);
		answerPlace(days, "Roma RM", "Roma", "RM");
		ListView list = (ListView) days.getView().findViewById(R.id.module_meteo_list_days);
		assertEquals(3, list.getAdapter().getCount());

		AutoCompleteTextView place = (AutoCompleteTextView) days.getView().findViewById(R.id.module_meteo_place_edittext);
		place.setText("mi");
		AppDriver.idle(1500);
		assertEquals(Collections.singletonList("Milano (MI)"), items(place.getAdapter()));

		place.setText("Milano (MI)");
		place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		answerPlace(days, "Milano (MI)", "Milano", "MI");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("30°", text(list.getAdapter().getView(0, null, list), R.id.module_meteo_current_day_max_temperature));

		// a place without a forecast keeps the days shown, which still open their detail
		place.setText("Rovigo (RO)");
		place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		answerPlace(days, "Rovigo (RO)", "Rovigo", "RO");
		AppDriver.idle(1000);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppDriver.idle(500);
		assertEquals("Milano (MI)", text(page(AppDriver.module(nav), MeteoDetailPage.class).getView(), R.id.module_meteo_detail_place));
	}

	@Test
	public void unknownPlaceOrUnreachableServiceShowNoDays() throws Exception {
		serve();
		Activity nav = start();
		MeteoDaysPage days = page(AppDriver.module(nav), MeteoDaysPage.class);
		answerPlace(days, "Posizione non trovata. Riprovare", null, null);
		AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Weather not available", shadowOf(notFound).getMessage().toString());
		notFound.dismiss();

		// a device address without a country code is not taken for the place either
		AppDriver.location(41.9, 12.5);
		Address roma = new Address(Locale.ITALY);
		roma.setLocality("Roma");
		roma.setLatitude(41.9);
		roma.setLongitude(12.5);
		Geocoding.places(roma);
		days = page(AppDriver.module(start()), MeteoDaysPage.class);
		answerPlace(days, "Posizione non trovata. Riprovare", null, null);
		assertEquals("Weather not available", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		ShadowDialog.getLatestDialog().dismiss();

		server.stop();
		server = null;
		TestServer.freePort();
		device(41.9, 12.5, "Roma", "RM");
		days = page(AppDriver.module(start()), MeteoDaysPage.class);
		answerPlace(days, "Roma RM", "Roma", "RM");
		assertNull(((ListView) days.getView().findViewById(R.id.module_meteo_list_days)).getAdapter());
		assertEquals(View.INVISIBLE, days.getView().findViewById(R.id.progressbar).getVisibility());
	}

	private static final int[] ROMA_TODAY = { 8, 14, 19, 16 };

	/** The weather and places services on data made here. */
	private void serve() throws Exception {
		ArrayNode places = SeatData.array();
		add(places, "city", "Roma", "prov", "RM", "lat", 41.9, "lon", 12.5);
		add(places, "city", "Rovigo", "prov", "RO", "lat", 45.07, "lon", 11.79);
		add(places, "city", "Milano", "prov", "MI", "lat", 45.46, "lon", 9.19);
		ArrayNode forecasts = SeatData.array();
		ArrayNode roma = forecast(forecasts, "Roma", "RM", 41.9, 12.5);
		day(roma, "2024-05-06", 5, 20, ROMA_TODAY, new String[] { "1", "1", "3", "8" }, "N");
		day(roma, "2024-05-07", 7, 22, new int[] { 9, 15, 21, 17 }, new String[] { "1", "3", "3", "4" }, "N");
		day(roma, "2024-05-08", 12, 24, new int[] { 13, 17, 22, 15 }, new String[] { "8", "9", "10", "9" }, "SW");
		ArrayNode milano = forecast(forecasts, "Milano", "MI", 45.46, 9.19);
		day(milano, "2024-05-06", 18, 30, new int[] { 20, 25, 29, 24 }, new String[] { "1", "2", "2", "1" }, "E");
		server = new SeatData().file("places.json", places).file("forecasts.json", forecasts).serve();
	}

	private static ArrayNode forecast(ArrayNode forecasts, String city, String prov, double lat, double lon) {
		return add(forecasts, "city", city, "prov", prov, "lat", lat, "lon", lon, "population", "1000").putArray("days");
	}

	private static void day(ArrayNode days, String date, int min, int max, int[] temps, String[] skies, String wind) {
		ObjectNode day = add(days, "date", date, "tmin", min, "tmax", max);
		String[] names = { "notte", "mattina", "pomeriggio", "sera" };
		String[] winds = { wind, wind, wind, "W" };
		ArrayNode parts = day.putArray("parts");
		for (int i = 0; i < 4; i++) {
			add(parts, "value", skies[i], "desc", names[i], "temp", temps[i], "wdir", winds[i], "wvel", 25 + (i == 2 ? 5 : 0),
					"prec", i, "text", i == 3 ? "Showers" : "Fair");
		}
	}

	private static Activity start() throws Exception {
		new TestBundle("tabbar").module("meteo", "weather", "{\"serviceUrl\": \"seat/meteo\"}").install();
		return new AppDriver().start();
	}

	/**
	 * Plays the map page: loads it (the first time), then answers the place that the app asks it for as the page
	 * does, with Google's geocoder's answer for the city and province (none when null).
	 */
	private static void answerPlace(MeteoDaysPage days, String asked, String city, String province) {
		WebView map = (WebView) ((MapWrapper) days.getView().findViewById(R.id.module_meteo_map)).getMapView();
		if (!shadowOf(map).getLastLoadedUrl().startsWith("javascript:reverseGeocoder")) {
			shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
			AppDriver.idle(1000);
		}
		String call = shadowOf(map).getLastLoadedUrl();
		assertEquals("javascript:reverseGeocoder(\"" + asked + "\");", StringEscapeUtils.unescapeJavaScript(call));
		ArrayNode answer = SeatData.array();
		ArrayNode components = answer.addObject().putArray("address_components");
		if (city != null) {
			add(components, "long_name", city, "short_name", city).putArray("types").add("locality");
			add(components, "long_name", province, "short_name", province).putArray("types").add("administrative_area_level_2");
		}
		((GoogleJsInterface) shadowOf(map).getJavascriptInterface("MAP")).reverseGeocoder(answer.toString());
		AppDriver.idle(1000);
	}

	private static List<Object> items(ListAdapter adapter) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}
}

package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static com.elnobex.app.modules.SeatData.add;
import static com.elnobex.app.modules.SeatData.device;
import static com.elnobex.app.modules.SeatData.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.TestServer;
import com.elnobex.app.modules.smartphone.apiseat.activity.ZoomActivity;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatDetailPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatMapPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatSearchPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatTabsPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatTrackPage;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.OneTap;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;
import com.elnobex.app.ui.core.library.maps.views.GoogleJsInterface;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.server.ElnobexServer;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The apiseat module: business search and detail from the search service (the stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Geocoding.class)
public class ApiSeatTest {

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
	public void directStartPagesTheResultsAndShowsThemOnTheMap() throws Exception {
		serve();
		Activity nav = start(settings("direct", false, "pizzeria", "Roma"));
		View page = page(AppDriver.module(nav), ApiSeatTabsPage.class).getView();
		assertEquals("Results for \"pizzeria\" near Roma (RM)", text(page, R.id.seat_list_header));
		ListView list = (ListView) page.findViewById(R.id.seat_list_listview);
		assertEquals(names("A", "J"), names(list));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Pizzeria B", text(row, R.id.module_api_seat_list_item_name));
		assertEquals("Via Pizzeria B 1 - Roma", text(row, R.id.module_api_seat_list_item_subname));
		assertEquals("Pizzerie", text(row, R.id.module_api_seat_list_item_category));

		list.setSelection(list.getCount() - 1);
		AppDriver.idle(1500);
		assertEquals(names("A", "M"), names(list));
		assertEquals(0, list.getFooterViewsCount());

		((TabHost) page.findViewById(R.id.tabHost)).setCurrentTab(1);
		AppDriver.idle(300);
		Fragment map = null;
		for (Fragment fragment : ((FragmentActivity) nav).getSupportFragmentManager().getFragments()) {
			map = fragment instanceof ApiSeatMapPage ? fragment : map;
		}
		assertTrue(map.isVisible());
		WebView web = loadMap((MapWrapper) map.getView().findViewById(R.id.module_multilocator_map_wrapper));
		String point = shadowOf(web).getLastLoadedUrl();
		assertTrue(point, point.startsWith("javascript:addPoint('"));
		mapPage(web).onClickPoi(point.split("'")[1]);
		AppDriver.idle(1000);
		assertEquals("Pizzeria M", text(page(AppDriver.module(nav), ApiSeatDetailPage.class).getView(), R.id.module_api_seat_detail_name));
	}

	@Test
	public void searchPageSendsWhatWhereAndPositionAndSorts() throws Exception {
		serve();
		device(41.95, 12.5, "Roma", "RM");
		Activity nav = start(settings("in_app", true, null, null));
		View search = page(AppDriver.module(nav), ApiSeatSearchPage.class).getView();
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.apiseat_search_grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Shops", text(grid.getAdapter().getView(1, null, grid), R.id.apiseat_search_list_item_name));

		AutoCompleteTextView where = (AutoCompleteTextView) search.findViewById(R.id.apiseat_search_where_edit);
		where.setText("mi");
		AppDriver.idle(1500);
		assertEquals(1, where.getAdapter().getCount());
		assertEquals("Milano (MI)", where.getAdapter().getItem(0));
		search.findViewById(R.id.apiseat_search_where_icon).performClick();
		AppDriver.idle(1000);
		assertEquals("Roma RM", where.getText().toString());
		((TextView) search.findViewById(R.id.apiseat_search_what_edit)).setText("pizzeria");
		search.findViewById(R.id.apiseat_search_what_icon).performClick();
		AppDriver.idle(1500);
		View page = page(AppDriver.module(nav), ApiSeatTabsPage.class).getView();
		assertEquals("Results for \"pizzeria\" near Roma (RM)", text(page, R.id.seat_list_header));
		ListView list = (ListView) page.findViewById(R.id.seat_list_listview);
		assertEquals(names("A", "J"), names(list));
		assertEquals("5.4 km", text(list.getAdapter().getView(0, null, list), R.id.module_api_seat_list_item_distance));

		nav.findViewById(R.id.actionbar_list_right).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		AppDriver.idle(1500);
		List<String> nearest = names("D", "M");
		Collections.reverse(nearest);
		assertEquals(nearest, names(list));
	}

	@Test
	public void oneTapTreeSearchesTheChosenLeaf() throws Exception {
		serve();
		ObjectNode settings = settings("in_app", false, null, null);
		ArrayNode taps = ((ObjectNode) settings.get("data")).putArray("oneTaps");
		ArrayNode eat = tap(taps, "Eat", null, null, null, false).putArray("children");
		tap(eat, "Pizza", "pizzeria", "Milano", "food", false);
		tap(taps, "Shoes", null, "Roma", "shops", true);
		Activity nav = start(settings);

		AdapterView<?> grid = (AdapterView<?>) page(AppDriver.module(nav), ApiSeatSearchPage.class).getView().findViewById(R.id.apiseat_onetap_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AppDriver.idle(500);
		AdapterView<?> list = (AdapterView<?>) page(AppDriver.module(nav), ApiSeatSearchPage.class).getView().findViewById(R.id.apiseat_onetap_list);
		assertEquals("Pizza", ((OneTap) list.getAdapter().getItem(0)).label);
		list.performItemClick(null, 0, 0);
		AppDriver.idle(1500);
		View page = page(AppDriver.module(nav), ApiSeatTabsPage.class).getView();
		assertEquals("Results for \"pizzeria\" near Milano (MI)", text(page, R.id.seat_list_header));
		assertEquals(Arrays.asList("Pizzeria Milano"), names((ListView) page.findViewById(R.id.seat_list_listview)));
	}

	@Test
	public void resultOpensItsDetailWithPhotosCallEmailAndRoute() throws Exception {
		serve();
		device(41.95, 12.5, "Roma", "RM");
		Activity nav = start(settings("in_app", true, null, null));
		View search = page(AppDriver.module(nav), ApiSeatSearchPage.class).getView();
		search.findViewById(R.id.apiseat_search_where_icon).performClick();
		AppDriver.idle(1000);
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.apiseat_search_grid);
		grid.performItemClick(null, 0, 0);
		AppDriver.idle(1500);
		ListView list = (ListView) page(AppDriver.module(nav), ApiSeatTabsPage.class).getView().findViewById(R.id.seat_list_listview);
		assertEquals("Forno Roma", names(list).get(0));
		list.performItemClick(null, 0, 0);
		AppDriver.idle(1500);

		View detail = page(AppDriver.module(nav), ApiSeatDetailPage.class).getView();
		assertEquals("Forno Roma", text(detail, R.id.module_api_seat_detail_name));
		assertEquals("Panifici", text(detail, R.id.module_api_seat_detail_category));
		assertEquals("Via Forno Roma 1, Roma (RM)", text(detail, R.id.module_api_seat_detail_address));
		assertEquals("4.5 km", text(detail, R.id.module_api_seat_detail_distance));
		assertEquals("Bread since 1900", text(detail, R.id.module_api_seat_detail_description));
		assertEquals("www.fornoroma.it", text(detail, R.id.module_api_seat_detail_website_value));
		assertNotNull(((ImageView) detail.findViewById(R.id.module_api_seat_detail_logo)).getDrawable());
		ViewGroup clusters = (ViewGroup) detail.findViewById(R.id.module_api_seat_clusters_container);
		assertEquals("Services", text(clusters, R.id.apiseat_cluster_title));
		assertEquals(2, ((ViewGroup) clusters.findViewById(R.id.apiseat_cluster_items)).getChildCount());

		ViewPager photos = (ViewPager) detail.findViewById(R.id.module_api_seat_detail_images_pager);
		assertEquals(2, photos.getAdapter().getCount());
		ImageView photo = (ImageView) photos.getChildAt(0);
		assertNotNull(photo.getDrawable());
		photo.performClick();
		Intent zoom = shadowOf(nav).getNextStartedActivity();
		assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(Arrays.asList(PHOTO + "1.png", PHOTO + "2.png"), zoom.getStringArrayListExtra(ZoomActivity.EXTRA_IMAGES));
		AppDriver zoomer = new AppDriver();
		ViewPager zoomed = (ViewPager) zoomer.open(zoom).findViewById(R.id.custom_pg_home_pager);
		assertEquals(2, zoomed.getAdapter().getCount());
		assertEquals(zoom.getIntExtra(ZoomActivity.EXTRA_POSITION, -1), zoomed.getCurrentItem());
		// turned, the zoom shows its photo again
		zoomer.controller.recreate();
		AppDriver.idle(1000);
		zoomed = (ViewPager) zoomer.controller.get().findViewById(R.id.custom_pg_home_pager);
		assertNotNull(((ImageView) zoomed.findViewById(R.id.custom_pg_image_home_top)).getDrawable());

		detail.findViewById(R.id.module_api_seat_detail_btn_call).performClick();
		assertEquals("tel:06101", shadowOf(nav).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.module_api_seat_detail_btn_write).performClick();
		ListView emails = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		emails.performItemClick(null, 1, 1);
		assertArrayEquals(new String[] { "shop@fornoroma.it" }, shadowOf(nav).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));

		detail.findViewById(R.id.module_api_seat_detail_btn_route).performClick();
		AppDriver.idle(1500);
		View track = page(AppDriver.module(nav), ApiSeatTrackPage.class).getView();
		WebView web = loadMap((MapWrapper) track.findViewById(R.id.map));
		assertEquals("javascript:addRoute(41.95, 12.5, 41.91, 12.49, 'c' );", shadowOf(web).getLastLoadedUrl());
		mapPage(web).saveRoute("{\"routes\": [{\"legs\": [{\"duration\": {\"value\": 600}, \"distance\": {\"value\": 4600},"
				+ " \"start_address\": \"Here\", \"end_address\": \"Forno Roma\", \"steps\": [{\"duration\": {\"value\": 600},"
				+ " \"distance\": {\"value\": 4600}, \"instructions\": \"Go south\"}]}]}]}");
		AppDriver.idle(500);
		assertEquals(3, ((ListView) track.findViewById(R.id.apiseat_track_list)).getAdapter().getCount());
		assertEquals("Distance 4.60 km", text(track, R.id.apiseat_track_total_dist));
	}

	@Test
	public void noResultOrNoServiceShowTheirMessages() throws Exception {
		serve();
		Activity nav = start(settings("direct", false, "sushi", "Roma"));
		View page = page(AppDriver.module(nav), ApiSeatTabsPage.class).getView();
		assertEquals("Results for \"sushi\" near Roma (RM)", text(page, R.id.seat_list_header));
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.seat_list_listview).getVisibility());
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.apiSeatSearching).getVisibility());

		// a search answered with a page that is not JSON
		ObjectNode notJson = settings("direct", false, "pizzeria", "Roma");
		((ObjectNode) notJson.get("data")).put("searchEndpoint", "http://localhost:8080/update/1/files/index.html");
		page = page(AppDriver.module(start(notJson)), ApiSeatTabsPage.class).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.apiSeatSearching).getVisibility());
		assertEquals("No results found.", text(page, R.id.api_seat_searching_label));

		server.stop();
		server = null;
		TestServer.freePort();
		nav = start(settings("direct", false, "pizzeria", "Roma"));
		page = page(AppDriver.module(nav), ApiSeatTabsPage.class).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.apiSeatSearching).getVisibility());
		assertEquals("No results found.", text(page, R.id.api_seat_searching_label));
		assertEquals(View.GONE, page.findViewById(R.id.api_seat_searching_progress).getVisibility());
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.seat_list_listview).getVisibility());
	}

	private static final String PHOTO = "http://localhost:8080/seat/files/photo";

	/**
	 * The search service on data made here: Forno Roma (full detail), the pizzerias A to M in Roma (northwards from
	 * the city's center), one in Milano, a shoe shop in Roma.
	 */
	private void serve() throws Exception {
		SeatData data = new SeatData();
		for (String image : new String[] { "logo.png", "photo1.png", "photo2.png" }) {
			FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(data.dir, "files/" + image));
		}
		ArrayNode places = SeatData.array();
		add(places, "city", "Roma", "prov", "RM", "lat", 41.9, "lon", 12.5);
		add(places, "city", "Milano", "prov", "MI", "lat", 45.46, "lon", 9.19);
		ArrayNode businesses = SeatData.array();
		ObjectNode forno = business(businesses, "b1", "Forno Roma", "Panifici", "food", "Roma", "RM", 41.91, 12.49);
		forno.put("logo", "http://localhost:8080/seat/files/logo.png");
		forno.put("description", "Bread since 1900");
		forno.put("webAddress", "www.fornoroma.it");
		forno.put("emails", TestBundle.JSON.valueToTree(Arrays.asList("info@fornoroma.it", "shop@fornoroma.it")));
		add(forno.putArray("photogallery"), "url", PHOTO + "1.png", "thumb", PHOTO + "1.png");
		add((ArrayNode) forno.get("photogallery"), "url", PHOTO + "2.png", "thumb", PHOTO + "2.png");
		ObjectNode cluster = add(forno.putArray("clusters"), "title", "Services", "type", "list");
		add(cluster.putArray("items"), "value", "Wifi");
		add((ArrayNode) cluster.get("items"), "value", "Parking");
		for (char name = 'A'; name <= 'M'; name++) {
			business(businesses, "p" + name, "Pizzeria " + name, "Pizzerie", "food", "Roma", "RM", 41.9 + (name - 'A' + 1) / 1000.0, 12.5);
		}
		business(businesses, "m1", "Pizzeria Milano", "Pizzerie", "food", "Milano", "MI", 45.46, 9.19);
		business(businesses, "s1", "Scarpe Roma", "Calzature", "shops", "Roma", "RM", 41.92, 12.48);
		ArrayNode categories = SeatData.array();
		add(categories, "id", "food", "name", "Food");
		add(categories, "id", "shops", "name", "Shops");
		server = data.file("places.json", places).file("businesses.json", businesses).file("categories.json", categories).serve();
	}

	private static ObjectNode business(ArrayNode businesses, String id, String name, String category, String macro, String city,
			String prov, double lat, double lon) {
		ObjectNode business = add(businesses, "id", id, "name", name, "address", "Via " + name + " 1", "city", city, "zip", "00100",
				"province", prov, "latitude", lat, "longitude", lon);
		add(business.putArray("phones"), "number", "06" + (100 + businesses.size()), "type", "tel");
		business.putObject("category").put("description", category);
		business.putArray("macroCategories").add(macro);
		return business;
	}

	private static ObjectNode tap(ArrayNode taps, String label, String what, String where, String categories, boolean direct) {
		ObjectNode tap = add(taps, "id", label, "label", label, "what", what, "where", where, "macroCategories", categories);
		if (direct) {
			tap.put("directSearch", true);
		}
		return tap;
	}

	/**
	 * The module's settings: how it starts (configuration, macro-category grid) and its fixed what and where. A flag
	 * that is false is left out, here and in taps.
	 */
	private static ObjectNode settings(String configuration, boolean macroCategories, String what, String where) {
		String seat = "http://localhost:8080/seat/";
		ObjectNode data = add(SeatData.array(), "configuration", configuration, "searchEndpoint", seat + "search", "detailEndpoint",
				seat + "detail", "macroCategoriesEndpoint", seat + "categories", "showWhat", true,
				"showWhere", true, "sortBy", "relevance", "what", what, "where", where);
		if (macroCategories) {
			data.put("showMacroCategories", true);
		}
		return add(SeatData.array(), "name", "Businesses", "data", data);
	}

	private static Activity start(ObjectNode settings) throws Exception {
		new TestBundle("nolayout").module("seat", "apiseat", settings.toString()).install();
		Activity nav = new AppDriver().start();
		AppDriver.idle(1500);
		return nav;
	}

	/** Plays the map page's loading; returns its web view. */
	private static WebView loadMap(MapWrapper map) {
		WebView web = (WebView) map.getMapView();
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		AppDriver.idle(500);
		return web;
	}

	/** What the map page calls back in the app. */
	private static GoogleJsInterface mapPage(WebView web) {
		return (GoogleJsInterface) shadowOf(web).getJavascriptInterface("MAP");
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ResultPojo) {
				names.add(((ResultPojo) list.getAdapter().getItem(i)).name);
			}
		}
		return names;
	}

	/** The pizzerias' names from one letter to another. */
	private static List<String> names(String from, String to) {
		List<String> names = new ArrayList<String>();
		for (char name = from.charAt(0); name <= to.charAt(0); name++) {
			names.add("Pizzeria " + name);
		}
		return names;
	}
}

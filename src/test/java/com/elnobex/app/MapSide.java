package com.elnobex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnobex.app.ui.core.library.maps.views.GoogleJsInterface;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.server.ElnobexServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the side of the map pages (google/map.html, seat/map.html), whose JavaScript does not run under
 * Robolectric: records every page and script that the Java code sends a WebView, tells the Java code that the page
 * has loaded, answers through the page's bridge (MAP), and serves the {configUrl host}/seat/geocoding autocomplete.
 * Tests that use it run with @Config(shadows = MapSide.class).
 */
@Implements(WebView.class)
public class MapSide extends ShadowWebView {

	private static final Pattern POINT = Pattern.compile("javascript:addPoint\\('(\\w+)',([-\\d.]+),([-\\d.]+),");
	private final List<String> urls = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		urls.add(url);
		super.loadUrl(url, headers);
	}

	/** The app built with configMapsType "seat". */
	@Implements(Resources.class)
	public static class SeatMaps extends ShadowResources {
		@RealObject
		Resources real;

		@Implementation
		protected CharSequence getText(int id) {
			if (id == R.string.configMapsType) {
				return "seat";
			}
			return reflector(Texts.class, real).getText(id);
		}

		@ForType(Resources.class)
		interface Texts {
			@Direct
			CharSequence getText(int id);
		}
	}

	/** The queries that the geocoding stand-in was asked, in order. */
	public static final List<String> QUERIES = new CopyOnWriteArrayList<String>();

	/**
	 * Serves {configUrl host}/seat/geocoding?query= on the app's port (TestServer): the addresses that hold every
	 * word of the query (the app sends its spaces as "/*").
	 */
	public static ElnobexServer geocoding(final List<String> addresses) throws Exception {
		QUERIES.clear();
		ElnobexServer server = TestServer.start(new File("src/main/assets/application"));
		server.handle("/seat/geocoding", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^query=", ""), "UTF-8");
				QUERIES.add(query);
				List<String> found = new ArrayList<String>();
				for (String address : addresses) {
					if (Geocoding.holdsWords(address, query.split("/\\*"))) {
						found.add(address);
					}
				}
				byte[] body = new ObjectMapper().writeValueAsBytes(found);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		return server;
	}

	/** The first shown WebView under the view. */
	public static WebView web(View view) {
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = web(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view of the id under the view (pages hidden under the shown one hold views of the same ids). */
	public static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The URLs the app asked the WebView to load, javascript: calls included, oldest first. */
	public static List<String> calls(WebView web) {
		return ((MapSide) Shadow.extract(web)).urls;
	}

	/** The last URL the app asked the WebView to load. */
	public static String last(WebView web) {
		List<String> calls = calls(web);
		return calls.get(calls.size() - 1);
	}

	/** The page that the WebView was last asked to load has loaded. */
	public static void loaded(WebView web) {
		String page = null;
		for (String url : calls(web)) {
			if (!url.startsWith("javascript:")) {
				page = url;
			}
		}
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		AppDriver.idle(200);
	}

	/** The page calls a method of the MAP bridge. */
	public static Object bridge(WebView web, String method, Object... args) throws Exception {
		Object map = shadowOf(web).getJavascriptInterface("MAP");
		for (Method m : map.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				Object result = m.invoke(map, args);
				AppDriver.idle(300);
				return result;
			}
		}
		throw new AssertionError("MAP has no " + method);
	}

	/** The ids of the points the app drew on the page (addPoint calls), oldest first. */
	public static List<String> pointIds(WebView web) {
		List<String> ids = new ArrayList<String>();
		for (String url : calls(web)) {
			if (url.startsWith("javascript:addPoint(")) {
				ids.add(url.substring("javascript:addPoint(".length() + 1, url.indexOf(url.charAt(20), 21)));
			}
		}
		return ids;
	}

	/** The web view of a MapWrapper. */
	public static WebView mapView(View mapWrapper) {
		return (WebView) ((MapWrapper) mapWrapper).getMapView();
	}

	/** Every script and page sent to a MapWrapper's map, oldest first. */
	public static List<String> scripts(View mapWrapper) {
		return calls(mapView(mapWrapper));
	}

	/** A MapWrapper's google page has loaded: the map is drawn and the Java code adds its points. */
	public static void load(View mapWrapper) {
		WebView web = mapView(mapWrapper);
		assertTrue(scripts(mapWrapper).contains("file:///android_asset/google/map.html"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/google/map.html");
		AppDriver.idle(200);
	}

	public static GoogleJsInterface bridge(View mapWrapper) {
		return (GoogleJsInterface) shadowOf(mapView(mapWrapper)).getJavascriptInterface("MAP");
	}

	/** "latitude,longitude" of each point on a MapWrapper's map since its points were last removed. */
	public static List<String> points(View mapWrapper) {
		List<String> points = new ArrayList<String>();
		for (String script : scripts(mapWrapper)) {
			if (script.startsWith("javascript:removeAllPoints")) {
				points.clear();
			}
			Matcher point = POINT.matcher(script);
			if (point.find()) {
				points.add(point.group(2) + "," + point.group(3));
			}
		}
		return points;
	}

	/** The user taps the marker at that latitude: the page calls MAP.onClickPoi with the id it was given. */
	public static void tap(View mapWrapper, double latitude) {
		String id = null;
		for (String script : scripts(mapWrapper)) {
			Matcher point = POINT.matcher(script);
			if (point.find() && Double.parseDouble(point.group(2)) == latitude) {
				id = point.group(1);
			}
		}
		assertNotNull("no point at " + latitude, id);
		bridge(mapWrapper).onClickPoi(id);
		AppDriver.idle(300);
	}

	/** The last script sent to a MapWrapper's map that starts with the prefix. */
	public static String last(View mapWrapper, String prefix) {
		String found = null;
		for (String script : scripts(mapWrapper)) {
			if (script.startsWith(prefix)) {
				found = script;
			}
		}
		return found;
	}
}

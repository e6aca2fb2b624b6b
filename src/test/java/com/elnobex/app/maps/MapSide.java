package com.elnobex.app.maps;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The map page's side in tests (Robolectric's WebView runs no JavaScript): what the app asked the page to do,
 * the page's answers through the MAP bridge, and the services behind it (Android's geocoder, the
 * {configUrl host}/seat/geocoding autocomplete).
 */
public class MapSide {

	/** Robolectric's WebView keeping every URL that the app asks it to load, javascript: calls included. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		public final List<String> loaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			loaded.add(url);
			super.loadUrl(url, headers);
		}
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

	/** Android's geocoder over the places a test gives: names by their words, positions by the nearest place. */
	@Implements(Geocoder.class)
	public static class Places {
		static final List<Address> PLACES = new ArrayList<Address>();

		public static void add(String road, String city, double latitude, double longitude) {
			Address address = new Address(Locale.ITALY);
			address.setThoroughfare(road);
			address.setSubAdminArea(city);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			PLACES.add(address);
		}

		public static void clear() {
			PLACES.clear();
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			for (Address a : PLACES) {
				if (found.size() < max && holdsWords(a.getThoroughfare() + " " + a.getSubAdminArea(), name.split(" +"))) {
					found.add(a);
				}
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address nearest = null;
			double best = Double.MAX_VALUE;
			for (Address a : PLACES) {
				double d = Math.pow(a.getLatitude() - latitude, 2) + Math.pow(a.getLongitude() - longitude, 2);
				if (d < best) {
					best = d;
					nearest = a;
				}
			}
			List<Address> found = new ArrayList<Address>();
			if (nearest != null && max > 0) {
				found.add(nearest);
			}
			return found;
		}
	}

	static boolean holdsWords(String text, String[] words) {
		for (String word : words) {
			if (!text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Serves {configUrl host}/seat/geocoding?query= on port 8080 (waiting while another test holds the port):
	 * the addresses that hold every word of the query (the app sends its spaces as "/*").
	 */
	public static HttpServer geocoding(final List<String> addresses) throws Exception {
		long deadline = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
				server.createContext("/seat/geocoding", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^query=", ""), "UTF-8");
						List<String> found = new ArrayList<String>();
						for (String address : addresses) {
							if (holdsWords(address, query.split("/\\*"))) {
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
				server.start();
				return server;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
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

	/** The URLs the app asked the WebView to load, oldest first. */
	public static List<String> calls(WebView web) {
		return ((RecordingWebView) Shadow.extract(web)).loaded;
	}

	/** The last URL the app asked the WebView to load. */
	public static String last(WebView web) {
		List<String> calls = calls(web);
		return calls.get(calls.size() - 1);
	}

	/** The page that the WebView was last asked to load has loaded. */
	public static void loaded(WebView web) {
		List<String> calls = calls(web);
		String page = null;
		for (String url : calls) {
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
	public static List<String> points(WebView web) {
		List<String> ids = new ArrayList<String>();
		for (String url : calls(web)) {
			if (url.startsWith("javascript:addPoint(")) {
				ids.add(url.substring("javascript:addPoint(".length() + 1, url.indexOf(url.charAt(20), 21)));
			}
		}
		return ids;
	}
}

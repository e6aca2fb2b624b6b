package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.ui.core.library.maps.views.GoogleJsInterface;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the side of the map pages (google/map.html), whose JavaScript does not run under Robolectric: records
 * every script that the Java code sends the page, tells the Java code that the page has loaded, and answers
 * through the page's bridge (MAP). Tests that use it run with @Config(shadows = MapPages.class).
 */
@Implements(WebView.class)
public class MapPages extends ShadowWebView {

	private static final Pattern POINT = Pattern.compile("javascript:addPoint\\('(\\w+)',([-\\d.]+),([-\\d.]+),");
	private final List<String> scripts = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		scripts.add(url);
	}

	/** The web view of a MapWrapper. */
	public static WebView web(View mapWrapper) {
		return (WebView) ((MapWrapper) mapWrapper).getMapView();
	}

	/** Every script and page sent to the map, oldest first. */
	public static List<String> scripts(View mapWrapper) {
		return ((MapPages) Shadow.extract(web(mapWrapper))).scripts;
	}

	/** The page has loaded: the map is drawn and the Java code adds its points. */
	public static void load(View mapWrapper) {
		WebView web = web(mapWrapper);
		assertTrue(scripts(mapWrapper).contains("file:///android_asset/google/map.html"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/google/map.html");
		AppDriver.idle(200);
	}

	public static GoogleJsInterface bridge(View mapWrapper) {
		return (GoogleJsInterface) shadowOf(web(mapWrapper)).getJavascriptInterface("MAP");
	}

	/** "latitude,longitude" of each point on the map since its points were last removed. */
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

	/** The last script sent that starts with the prefix. */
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

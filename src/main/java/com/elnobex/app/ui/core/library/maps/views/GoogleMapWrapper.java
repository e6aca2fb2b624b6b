/*
 * Shows a map inside a WebView by loading a bundled HTML page and driving it with javascript:
 * URLs, while a GoogleJsInterface exposed as "MAP" carries calls from the page back. When the page
 * finishes loading and a connection is present, loadmap is called with the user-position flag and
 * the app color, and then the map-loaded callback runs; with no connection an offline page is
 * loaded instead. Callers' position, route and position-change callbacks are stored on the
 * interface before the matching page function is triggered, and the interface's stored route and
 * location are read back through getRoute and getLocation. The chosen display mode is remembered
 * so restoreMode can apply it again after a reload.
 */
package com.elnobex.app.ui.core.library.maps.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.interfaces.IMapWrapper;
import com.elnobex.app.utils.CheckConnection;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class GoogleMapWrapper extends RelativeLayout implements IMapWrapper {

	private static final String HTMLURL = "file:///android_asset/google/map.html";
	private static final String NOCONNECTION_HTML = "file:///android_asset/seat/offline.html";

	private ViewGroup container;
	private WebView mWebView;
	private GoogleJsInterface mJavascriptInterface;
	private GenericListener mOnMapLoaded;
	private MapWrapper.MODE mMode = MapWrapper.MODE.NORMAL;

	@Inject private LayoutInflater inflater;
	@Inject private ApplicationService mApplicationService;

	/**
	 * This flag is read in onPageFinished, so showCurrentPosition only affects a page load that
	 * finishes after it is called.
	 */
	private boolean mShowUserPosition;

	public GoogleMapWrapper(Context context) {
		this(context, null);
	}

	public GoogleMapWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoogleMapWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			RoboGuice.injectMembers(context, this);
		}

		// inflate layout
		container = (ViewGroup) inflater.inflate(R.layout.maps_seat, null);
		setupUI();

		// add view
		addView(container);
	}


	@SuppressLint("NewApi")
	private void setupUI() {
		// check if we view the map
		if (container == null) {
			drawFallback();
			return;
		}

		// configure the web view
		mWebView = (WebView) container.findViewById(R.id.map);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(false);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Connectivity is checked again because this also fires for the offline page; the
				// map is initialised only when a connection is present.
				boolean isConnected = CheckConnection.check(getContext());
				if (isConnected) {
					String color = null;
					try {
						// Any failure reading the configured color, including a missing
						// configuration, falls through to the default below.
						color = mApplicationService.getAppConfiguration().styles.color; 
					} catch (Exception e) {
						
					}
					
					if (color == null) {
						color = "#44bfe0"; // light blue
					}

					if (mShowUserPosition) {
						// The flag selects the loadmap argument; with the default color and no
						// user position the URL is javascript:loadmap(false, '#44bfe0');.
						mWebView.loadUrl("javascript:loadmap(true, '"+color+"');");
					} else {
						mWebView.loadUrl("javascript:loadmap(false, '"+color+"');");
					}
					if (mOnMapLoaded != null) {
						mOnMapLoaded.onCallback();
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// starts the intent to open the url in webbrowser
				Ln.d("URL: " + url);
				// Any navigation the page starts is handed to an external viewer; returning true
				// keeps the WebView on the map page.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				view.getContext().startActivity(i);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// Page console output goes to the log as warnings.
				Ln.w(message + " -- From line " + lineNumber + " of " + sourceID);
			}

		});
		// Load the map only when a connection is available
		boolean isConnected = CheckConnection.check(getContext());
		// The interface is created even when offline so its fields exist for later calls, but the
		// page can reach it as MAP only when the map page is loaded.
		mJavascriptInterface = new GoogleJsInterface(mWebView);
		if (isConnected) {
			// add js interface
			mWebView.addJavascriptInterface(mJavascriptInterface, "MAP");
			mWebView.loadUrl(HTMLURL);
		} else {
		    // no connection
			mWebView.loadUrl(NOCONNECTION_HTML);
		}
	}

	private void drawFallback() {
	}

	@Override
	public void reload() {
		mWebView.reload();
	}

	@Override
	public void centerPosition() {
        mWebView.loadUrl("javascript:setCenter();");
	}

	@Override
	public void showCurrentPosition() {
	   mShowUserPosition = true;
	}

	@Override
	public void showNormalMode() {
		mMode = MapWrapper.MODE.NORMAL;
		// mMode is set before the page call so that restoreMode can send this choice again.
		mWebView.loadUrl("javascript:showNormal();");
	}

	@Override
	public void showMixedMode() {
		mMode = MapWrapper.MODE.MIXED;
		mWebView.loadUrl("javascript:showMixed();");
	}

	@Override
	public void showSatelliteMode() {
		mMode = MapWrapper.MODE.SATELLITE;
		mWebView.loadUrl("javascript:showPhoto();");
	}

	@Override
	public void getPosition(String address,
			MapWrapper.IGetPositionListener callback) {
		// Only one position callback is held, so a new request replaces the previous listener
		// before the page answers through MAP.reverseGeocoder.
		mJavascriptInterface.mLastPosition = callback;
		// escape the address for a double-quoted JS string literal
		String escapedAddress = address == null ? null : escapeJs(address);
		mWebView.loadUrl("javascript:reverseGeocoder(\"" + escapedAddress + "\");");
	}

	@Override
	public void addRoute(double fromLatitude, double fromLongitude,
			double toLatitude, double toLongitude, boolean car, int color, GenericListener onRouteLoaded) {
		mJavascriptInterface.mOnRouteLoaded = onRouteLoaded;
		// For a car route this builds, for example, javascript:addRoute(45.0, 9.1, 45.5, 9.2, 'c'
		// );, and uses 'p' otherwise. The page reports the result through MAP.saveRoute, which
		// then calls onRouteLoaded.
		StringBuffer sb = new StringBuffer(30);
		sb.append("javascript:addRoute(");
		sb.append(fromLatitude);
		sb.append(", ");
		sb.append(fromLongitude);
		sb.append(", ");
		sb.append(toLatitude);
		sb.append(", ");
		sb.append(toLongitude);
		sb.append(", ");
		sb.append("'");
		sb.append(car ? "c" : "p");
		sb.append("' );");

		mWebView.loadUrl(sb.toString());
	}

	@Override
	public void addPOI(MapPoi poi) {

		// The POI is registered on the interface first, so a click from the page can find its
		// listener by id.
		mJavascriptInterface.addPoi(poi);

		// For a plain POI with id "p1" the call is addPoint('p1',lat,lng,marker,40,40,true);. A
		// numbered POI uses mNoMarker and the pair 23,23 instead, and adds a quoted, escaped
		// custom HTML argument.
		StringBuffer buffer = new StringBuffer(50);
		buffer.append("javascript:addPoint(");
		buffer.append("'" + escapeJs(poi._internalid) + "',");
		buffer.append(poi.mLatitude + ",");
		buffer.append(poi.mLongitude + ",");

		// test if is number poi 
		if (poi.numberedPoi) {
			buffer.append(poi.mNoMarker + ",");
			buffer.append("23,");
			buffer.append("23,");
		} else {
			buffer.append(poi.mMarker + ",");
			buffer.append("40,");
			buffer.append("40,");
		}

		buffer.append("true");

		if (poi.numberedPoi) {
			buffer.append(",");
			buffer.append("'" +  escapeJs(poi.getCustomHtml()) + "'");
		}

		buffer.append(");");
		Ln.d("Add point: "+ buffer.toString());
		mWebView.loadUrl(buffer.toString());
	}

	@Override
	public void setOnMapLoaded(GenericListener onMapLoaded) {
		mOnMapLoaded = onMapLoaded;
	}

	@Override
	public void showUserPosition() {
		mWebView.loadUrl("javascript:showUserPosition();");
	}

	@Override
	public void hideUserPosition() {
		mWebView.loadUrl("javascript:hideUserPosition();");
	}

	@Override
	public void removePoint(MapPoi poi) {
		// Only the page's point is removed here; the interface's POI map still holds the entry
		// under the same id.
		removePoi(poi._internalid);
	}

	@Override
	public void removePoi(String _internalid) {
		mWebView.loadUrl("javascript:removePointById('" + escapeJs(_internalid) + "');");
	}

	// Encode a value for use inside a quoted JS string literal of a javascript: URL.
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '_' || c == '-' || c == '.' || c == ',') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@Override
	public void removeAllPoints() {
		mWebView.loadUrl("javascript:removeAllPoints();");
	}

	@Override
	public String getRoute() {
		return mJavascriptInterface.mRouteAsJson;
	}

	@Override
	public Location getLocation() {
		return mJavascriptInterface.mLastLocation;
	}

	@Override
	public void setOnChangePositionCallback(GenericListener callback) {
		mJavascriptInterface.mOnChangePosition = callback;
	}

	@Override
	public void drawRoutes() {
		mWebView.loadUrl("javascript:drawRoutes();");
	}

	@Override
	public void updateDimension() {
		updateDimension(null);
	}

	@Override
	public void updateDimension(final GenericListener resetCallback) {
		// The view is hidden for one second; then its layout params are reset to fill the parent
		// and the page is loaded again from scratch.
		this.mWebView.setVisibility(View.INVISIBLE);

		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mWebView.setVisibility(View.VISIBLE);
				boolean isConnected = CheckConnection.check(getContext());

				// This replaces the map-loaded callback, so the no-argument form clears any
				// earlier one; the new callback runs when the reloaded page finishes.
				mOnMapLoaded = resetCallback;
				if (isConnected) {
					// add js interface
					mWebView.addJavascriptInterface(mJavascriptInterface, "MAP");
					mWebView.loadUrl(HTMLURL);
				} else {
					// no connection
					mWebView.loadUrl(NOCONNECTION_HTML);
				}
			}
		}, 1000);
	}

	@Override
	public void centerOnPoi(MapPoi mapPoi) {
		mWebView.loadUrl("javascript:centerOnPoi("+mapPoi.mLatitude+", "+mapPoi.mLongitude+");");
	}

	@Override
	public void restoreMode() {
		if (mMode == null) {
			mMode = MapWrapper.MODE.NORMAL;
		}

		// The JS call for the remembered mode is sent again, so a reloaded page gets back the last
		// chosen mode.
		switch (mMode) {
			case NORMAL:
				showNormalMode();
				break;
			case MIXED:
				showMixedMode();
				break;
			case SATELLITE:
				showSatelliteMode();
				break;
		}
	}

	@Override
	public View getMapView() {
		return mWebView;
	}
}

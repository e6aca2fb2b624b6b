/*
 * Shows an interactive map by hosting a WebView that loads a local HTML page, and implements
 * IMapWrapper by turning each call into a javascript: URL run on that page. Results from the page
 * come back through a SeatJsInterface bridge registered under the name "MAP", and the getters read
 * them from the bridge's fields. The page draws the map only after load, through loadmap, so
 * settings such as showing the user position must be set before loading finishes. The chosen map
 * mode is kept so restoreMode can apply it again after the page has been reloaded.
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
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.interfaces.IMapWrapper;
import com.elnobex.app.utils.CheckConnection;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import org.json.JSONObject;

import roboguice.RoboGuice;
import roboguice.util.Ln;

@SuppressLint({ "SetJavaScriptEnabled", "UseSparseArrays" })
public class SeatMapWrapper extends RelativeLayout implements IMapWrapper {

	private SeatJsInterface mJavascriptInterface;
	private ViewGroup container;
	private WebView mWebView;
	private static final String HTMLURL = "file:///android_asset/seat/map.html";
	private static final String NOCONNECTION_HTML = "file:///android_asset/seat/offline.html";
	private MapWrapper.MODE mMode = MapWrapper.MODE.NORMAL;
	private boolean mShowUserPosition;
	private GenericListener mOnMapLoaded;

	public SeatMapWrapper(Context context) {
		this(context, null);
	}

	public SeatMapWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeatMapWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			RoboGuice.injectMembers(context, this);
		}
		// The inflater is an injected field, so it is only available after injectMembers has run
		// above.
		container = (ViewGroup) inflater.inflate(R.layout.maps_seat, null);
		setupUI();
		addView(container);
	}

	@Inject
	private LayoutInflater inflater;

	@SuppressLint("NewApi")
	private void setupUI() {

		if (container == null) {
			drawFallback();
		} else {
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

			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Pages under the bundled asset folder stay in this WebView; any other URL is
					// handed to an ACTION_VIEW activity, and returning true in both branches means
					// the WebView never navigates to it by itself.
					if (url != null && url.startsWith("file:///android_asset/seat/")) {
						view.loadUrl(url);
						return true;
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// NEW_TASK is required when starting an activity from a Context that may
						// not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					} catch (Exception e) {
						Ln.e(e);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// When offline nothing is drawn and the loaded callback is not fired.
					boolean isConnected = CheckConnection
							.check(getContext());
					if (isConnected) {
						// The flag set by showCurrentPosition is read only here, so it takes
						// effect at the next page load.
						if (mShowUserPosition) {
							mWebView.loadUrl("javascript:loadmap(true);");
						} else {
							mWebView.loadUrl("javascript:loadmap(false);");
						}
						if(mOnMapLoaded!=null) mOnMapLoaded.onCallback();
					}
				}
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onConsoleMessage(String message, int lineNumber,
						String sourceID) {
					Ln.w(message + " -- From line " + lineNumber + " of "
							+ sourceID);
				}
			});

			boolean isConnected = CheckConnection.check(getContext());
			// The bridge is created even when offline so the getters below always have an object
			// to read; it is only exposed to the page when online.
			mJavascriptInterface = new SeatJsInterface(mWebView);
			if (isConnected) {
				mWebView.addJavascriptInterface(mJavascriptInterface, "MAP");
				mWebView.loadUrl(HTMLURL);
			} else {
				mWebView.loadUrl(NOCONNECTION_HTML);
			}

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
		// Only sets the flag; it does not change an already loaded map.
		mShowUserPosition = true;
	}

	@Override
	public void showNormalMode() {
		mMode = MapWrapper.MODE.NORMAL;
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
	public void getPosition(String address, MapWrapper.IGetPositionListener callback) {
		mJavascriptInterface.mLastPosition = callback;
		// JSONObject.quote wraps the address in double quotes and escapes it, so an address such
		// as a"b becomes the literal "a\"b". The page is expected to answer through
		// MAP.reverseGeocoder.
		mWebView.loadUrl("javascript:reverseGeocoder(" + JSONObject.quote(address) + ");");
	}

	@Override
	public void addRoute(double fromLatitude, double fromLongitude,
			double toLatitude, double toLongitude, boolean car, int color, GenericListener onRouteLoaded) {
		// Example: (45.0, 9.0, 45.1, 9.2, car=true) loads javascript:addRoute(45.0, 9.0, 45.1,
		// 9.2, 'c' ); a false car flag sends 'p' instead.
		mJavascriptInterface.mOnRouteLoaded = onRouteLoaded;
		mWebView.loadUrl("javascript:addRoute(" + fromLatitude + ", "
				+ fromLongitude + ", " + toLatitude + ", " + toLongitude + ", '"
				+ (car ? "c" : "p") + "' );");
	}

	@Override
	public void addPOI(MapPoi poi) {
		// Registered with the bridge first so a click reported by the page can be matched by id.
		mJavascriptInterface.addPoi(poi);
		StringBuffer buffer = new StringBuffer(50);
		buffer.append("javascript:addPoint(");
		// Arguments are id, latitude, longitude, marker, two values of 40 and true; only the id
		// and the custom HTML are quoted, while the marker is inserted as it is.
		buffer.append(JSONObject.quote(poi._internalid) + ",");
		buffer.append(poi.mLatitude + ",");
		buffer.append(poi.mLongitude + ",");
		buffer.append(poi.mMarker + ",");
		buffer.append("40,");
		buffer.append("40,");
		buffer.append("true");
		// The custom HTML is sent only for numbered POIs, as an extra sixth argument.
		if (poi.numberedPoi) {
			buffer.append(",");
			buffer.append(JSONObject.quote(String.valueOf(poi.getCustomHtml())));
		}
		buffer.append(");");
		Ln.d("Add point: " + buffer.toString());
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
		// Sends only the page command by id; the bridge's own POI registry is changed through
		// SeatJsInterface.removePoi.
		removePoi(poi._internalid);
	}

	@Override
	public void removePoi(String _internalid) {
		mWebView.loadUrl("javascript:removePointById(" + JSONObject.quote(_internalid) + ");");
	}

	@Override
	public void removeAllPoints() {
		mWebView.loadUrl("javascript:removeAllPoints();");
	}

	@Override
	public String getRoute() {
		// Null until the page has called saveRoute.
		return mJavascriptInterface.mRouteAsJson;
	}

	@Override
	public Location getLocation() {
		// Null until a fix has arrived through the location listeners or a page request for
		// latitude or longitude.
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
	public void updateDimension(GenericListener resetCallback) {
		// Hide the map, then resize and reload the page after a short delay
		mWebView.setVisibility(View.INVISIBLE);
		// After 1000 ms the WebView is resized to fill this layout, shown again and its page
		// reloaded. Its load then fires resetCallback, which replaces any listener set with
		// setOnMapLoaded and is null for the no-argument overload.
		postDelayed(new Runnable() {

			@SuppressLint("WrongCall")
			@Override
			public void run() {
				mWebView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mWebView.setVisibility(View.VISIBLE);
				boolean isConnected = CheckConnection
						.check(getContext());
				mOnMapLoaded = resetCallback;
				if (isConnected) {
					mWebView.addJavascriptInterface(mJavascriptInterface,
							"MAP");
					mWebView.loadUrl(HTMLURL);
				} else {
					mWebView.loadUrl(NOCONNECTION_HTML);
				}
			}
		}, 1000);
	}

	@Override
	public void centerOnPoi(MapPoi mapPoi) {
		mWebView.loadUrl("javascript:centerOnPoi(" + mapPoi.mLatitude + ", "
				+ mapPoi.mLongitude + ");");
	}

	@Override
	public void restoreMode() {
		// A null mode falls back to NORMAL.
		if(mMode==null) mMode = MapWrapper.MODE.NORMAL;
		// Each branch sends the page command for the saved mode again and stores the same mode.
		switch (mMode) {
		case NORMAL:
			showNormalMode();
			break;
		case MIXED:
			showMixedMode();
			break;
		case SATELLITE:
			showSatelliteMode();
		default:
			break;
		}
	}

	@Override
	public View getMapView() {
		// Returns the inner WebView, not this layout.
		return mWebView;
	}

}

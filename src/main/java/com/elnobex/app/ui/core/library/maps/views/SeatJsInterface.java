/*
 * Bridges a map web page and the app: the @JavascriptInterface methods are called by the page's
 * script, and the remaining fields hold callbacks and results read or set directly by the map
 * wrapper in this package. POIs are kept in a map keyed by their internal id so that a click
 * reported by the page can reach the POI's listener. Device location comes from the GPS or network
 * provider. Asking for a position registers a listener, which then stores each fix and tells the
 * page to refresh its marker. The listeners are removed when the WebView leaves the window and
 * registered again on reattach if a position was ever asked for.
 */
package com.elnobex.app.ui.core.library.maps.views;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.pojo.CityPojo;
import com.elnobex.app.ui.core.library.maps.pojo.PositionPojo;
import com.elnobex.app.utils.GenericListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

public class SeatJsInterface {

	/**
	 * Keyed by _internalid; adding a POI whose id is already present replaces the earlier one.
	 */
	Map<String, MapPoi> mPois;
	GenericListener mOnRouteLoaded;
	String mRouteAsJson;
	String mFromAddress;
	String mToAddress;
	GenericListener mOnChangePosition;
	/**
	 * Set by the wrapper before it asks the page to geocode, and read when the page answers
	 * through reverseGeocoder.
	 */
	MapWrapper.IGetPositionListener mLastPosition;
	LocationManager lm;

	WebView mContainer;
	Context mContext;
	Location mLastLocation;
	GenericListener mLocationUpdate;
	/**
	 * Becomes true on the first position request with a provider enabled and stays true, so every
	 * later reattach re-registers the location listener.
	 */
	boolean mListening;

	public SeatJsInterface(WebView container) {
		mContainer = container;
		mContext = container.getContext();
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mPois = new HashMap<String, MapPoi>();
		// Detaching removes both listeners, so no fixes arrive while the map is off screen.
		mContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (mListening) {
					getLocation();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				lm.removeUpdates(locationListenerGps);
				lm.removeUpdates(locationListenerNetwork);
			}
		});
	}

	@JavascriptInterface
	public int getMapWidth() {
		// Pixel size of the WebView, which is 0 until it has been laid out.
		return mContainer.getWidth();
	}

	@JavascriptInterface
	public int getMapHeight() {
		return mContainer.getHeight();
	}

	@JavascriptInterface
	public double getLatitude() {
		Location location;
		location = getLocation();
		if (location == null) {
			Ln.w("Unknown device location");
			// -1.0 is returned both when no provider is enabled and when the provider has no last
			// known fix yet.
			return -1.0;
		}
		mLastLocation = location;
		return mLastLocation.getLatitude();
	}

	@JavascriptInterface
	public double getLongitude() {
		Location location;
		location = getLocation();
		if (location == null) {
			Ln.w("Unknown device location");
			return -1.0;
		}
		mLastLocation = location;
		return mLastLocation.getLongitude();
	}

	public void addPoi(MapPoi poi) {
		mPois.put(poi._internalid, poi);
	}

	public void removePoi(MapPoi poi) {
		mPois.remove(poi._internalid);
	}

	public void removeAllPoi() {
		mPois.clear();
	}

	@JavascriptInterface
	public void onClickPoi(String id) {
		// The id is the one the wrapper passed to the page's addPoint; unknown ids and POIs
		// without a listener are ignored.
		MapPoi poi = mPois.get(id);
		if ((poi != null) && (poi.mListener != null)) {
			poi.mListener.onCallback();
		}
	}

	@JavascriptInterface
	public void saveRoute(String routeAsJson) {
		// Stored before the callback runs, so the callback can read it through the wrapper's
		// getRoute.
		mRouteAsJson = routeAsJson;
		if (mOnRouteLoaded != null) {
			mOnRouteLoaded.onCallback();
		}
	}

	@JavascriptInterface
	public void reverseGeocoder(String resultAsJson) {
		try {
			ObjectMapper m = new ObjectMapper();

			Map<String, Object> mainMap = m.readValue(resultAsJson,
					new TypeReference<Map<String, Object>>() {
					});
			// The JSON must be an object whose "comuneList" is an array of objects with string
			// fields "com" and "prov"; for example {"comuneList":[{"com":"A","prov":"B"}]} yields
			// one CityPojo with cityName A and prov B.
			List<Map<String, Object>> comuneList = (ArrayList<Map<String, Object>>) mainMap
					.get("comuneList");
			// An empty result is reported to the caller as a null position.
			if ((comuneList == null || comuneList.size() == 0) && mLastPosition != null) {
				mLastPosition.onGetPosition(null);
				return;
			}
			PositionPojo position = new PositionPojo();
			position.cityList = new ArrayList<CityPojo>();
			for (Map<String, Object> comune : comuneList) {
				CityPojo city = new CityPojo();
				city.cityName = (String) comune.get("com");
				city.prov = (String) comune.get("prov");
				position.cityList.add(city);
			}
			if (mLastPosition != null) {
				mLastPosition.onGetPosition(position);
			}

		} catch (Exception e) {
			// Parse or cast failures are only logged, and the position callback is not called.
			Ln.e(e);
		}
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			mLastLocation = location;
			// loadUrl has to run on the WebView's UI thread, so the page refresh and the change
			// callback are posted there.
			mContainer.post(new Runnable() {
				@Override
				public void run() {
					mContainer.loadUrl("javascript:updateCurrentPosition()");
					if(mOnChangePosition!=null) mOnChangePosition.onCallback();
				}
			});
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			mLastLocation = location;
			mContainer.post(new Runnable() {
				@Override
				public void run() {
					mContainer.loadUrl("javascript:updateCurrentPosition()");
					if(mOnChangePosition!=null) mOnChangePosition.onCallback();
				}
			});
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private Location getLocation() {
		Location location = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
			location = null;
		} else {
			// GPS is preferred; the network provider is used only when GPS is off
			mListening = true;
			if (gps_enabled) {
				// A minimum time of 0 and a minimum distance of 0 ask for every update the
				// provider produces.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
						locationListenerGps);
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, locationListenerNetwork);
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		return location;
	}

}

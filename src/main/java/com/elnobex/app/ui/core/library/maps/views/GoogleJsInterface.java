/*
 * Connects the map page inside a WebView to the Android side. The page calls the
 * @JavascriptInterface methods to read the view size and device coordinates, report POI clicks,
 * hand back route JSON and deliver reverse-geocoding results, while the wrapper sets the callback
 * fields directly before it triggers the matching page action. Location comes from
 * LocationManager: the first coordinate request registers a GPS or network listener, and each fix
 * is stored in mLastLocation and pushed back to the page through updateCurrentPosition(). The
 * listeners are removed when the WebView leaves its window and registered again on re-attach once
 * listening has started.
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

public class GoogleJsInterface {

	WebView mContainer;
	Context mContext;
	MapWrapper.IGetPositionListener mLastPosition;
	String mRouteAsJson;
	LocationManager lm;
	GenericListener mOnChangePosition;
	GenericListener mLocationUpdate;
	Location mLastLocation;
	/**
	 * POIs are keyed by their _internalid, so onClickPoi can map the id sent by the page back to
	 * its listener; adding a POI with an id already present replaces the earlier entry.
	 */
	Map<String, MapPoi> mPois; 
	GenericListener mOnRouteLoaded;

	String mFromAddress;
	String mToAddress;
	/**
	 * Set by the first getLocation call that finds an enabled provider and never cleared here; the
	 * attach listener reads it to decide whether to resume updates.
	 */
	boolean mListening;

	public GoogleJsInterface(WebView container) {
		mContainer = container;
		mContext = container.getContext();
		lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mPois = new HashMap<String, MapPoi>();
		mContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Updates resume only if the page has already asked for coordinates, so a map that
				// never requested a position does not start the providers.
				if (mListening) {
					getLocation();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Both listeners are removed because getLocation may have registered either one,
				// depending on which provider was enabled at the time.
				lm.removeUpdates(locationListenerGps);
				lm.removeUpdates(locationListenerNetwork);
			}
		});
	}

	// Return the width of the view frame.
	@JavascriptInterface
	public int getMapWidth() {
		return mContainer.getWidth();
	}

	// Return the height of the view frame.
	@JavascriptInterface
	public int getMapHeight() {
		return mContainer.getHeight();
	}

	// Return the device latitude, or -1 if unknown.
	@JavascriptInterface
	public double getLatitude() {
		// return the position, or update it.
		Location location = getLocation();
		// This is null when both providers are disabled or unreadable, or when the chosen provider
		// has no cached fix yet; the page then receives -1.
		if (location == null) {  
			Ln.w("Unknown device location");
			return -1;
		} else {
			mLastLocation = location;
			return mLastLocation.getLatitude();
		}
	}

	@JavascriptInterface
	public double getLongitude() {
		// return the position, or update it.
		Location location = getLocation();
		if (location == null) {  
			Ln.w("Unknown device location");
			return -1;
		} else {
			mLastLocation = location;
			return mLastLocation.getLongitude();
		}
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
		// Ids never registered through addPoi, and POIs without a listener, are ignored.
		MapPoi poi = mPois.get(id);
		if (poi != null && poi.mListener != null) {
			poi.mListener.onCallback();
		}
	}

	@JavascriptInterface
	public void saveRoute(String routeAsJson) {
		// The route is kept as raw JSON; the wrapper's getRoute returns it unparsed.
		mRouteAsJson = routeAsJson;
		if (mOnRouteLoaded != null) {
			mOnRouteLoaded.onCallback();
		}
	}

	@JavascriptInterface
	public void reverseGeocoder(String resultAsJson) {
		Ln.i("REV_GEOCODE: " + resultAsJson);
		List<Map<String, Object>> comuneList = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			String sourceContent = resultAsJson;
			// A JSON array of result objects is expected, and only the first one is read. An empty
			// array, malformed JSON or a wrong type in a cast throws and is only logged, so in
			// those cases the position callback is never called.
			List<Map<String, Object>> l = 
				(mapper.readValue(sourceContent, new TypeReference<List<Map<String, Object>>>()  { }));

			// get all values
			Map<String, Object> values = l.get(0);
			comuneList = (ArrayList<Map<String, Object>>)values.get("address_components");

			if (comuneList == null || comuneList.size() == 0) {
				if (mLastPosition != null) {
					mLastPosition.onGetPosition(null);
				}
				return;
			}

			PositionPojo p = new PositionPojo();
			p.cityList = new ArrayList<CityPojo>();

			CityPojo city = new CityPojo();
			p.cityList.add(city);
			// Every component is scanned. A locality fills cityName from long_name, and an
			// administrative_area_level_2 fills prov from short_name; for example, types
			// ["administrative_area_level_2","political"] with short_name "AB" sets prov to "AB".
			// When several components match, the last one wins, and with no match the field stays
			// unset.
			for(Map<String, Object> addressComponent: comuneList) {
				List<String> types = (List<String>)addressComponent.get("types");

				if (types != null && types.size() > 0) {
					for (String type: types) {
						if (type.equalsIgnoreCase("locality")) {
							city.cityName = (String)addressComponent.get("long_name");
						} else if (type.equalsIgnoreCase("administrative_area_level_2")) {
							city.prov = (String)addressComponent.get("short_name");
						}
					}
				}
			}
			if (mLastPosition != null) { 
				mLastPosition.onGetPosition(p);
			}

		} catch(Exception e) {
			Ln.e(e);
		}
	}

	private Location getLocation() {
		// A provider whose check throws, for example for lack of permission, is treated as
		// disabled.
		boolean gps_enabled=false,network_enabled=false;
		try {
			// exceptions will be thrown if provider is not permitted.
			gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex){}

		try {
			// exceptions will be thrown if provider is not permitted.
			network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){}

		if(!gps_enabled && !network_enabled){
			return null;
		} else {
			Location location;
			mListening = true;
			// GPS is preferred, and the network provider is used only when GPS is off. A zero time
			// and zero distance ask for every fix. The value returned is the cached last fix, so a
			// call right after registering can still return null until a fix arrives.
			if (gps_enabled) {
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		}
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			mLastLocation = location;
			// post runs the page update and the change callback on the WebView's UI thread, where
			// loadUrl must be called.
			mContainer.post(new Runnable() {
				public void run() {
					mContainer.loadUrl("javascript:updateCurrentPosition()");
					if (mOnChangePosition != null) {
						mOnChangePosition.onCallback();
					}
				}
			});

		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	};

	/**
	 * This listener behaves the same as the GPS one and is registered only when GPS is disabled.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			mLastLocation = location;
			mContainer.post(new Runnable() {
				public void run() {
					mContainer.loadUrl("javascript:updateCurrentPosition()");
					if (mOnChangePosition != null) {
						mOnChangePosition.onCallback();
					}
				}
			});
		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
		
	};
}

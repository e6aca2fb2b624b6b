package com.selsaria.arlib.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Position of the user from the GPS provider; status and position go to the listener.
 */
public class Gps implements LocationListener {

	private static final long MIN_TIME = 1000;
	private static final float MIN_DISTANCE = 1f;

	private LocationManager mLocationManager;
	private IGpsListener mListener;

	public Gps(Context context, IGpsListener listener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mListener = listener;
	}

	public boolean isGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void resume() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
	}

	public void pause() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			mListener.onGPSPositionChanged(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (mListener != null) {
			mListener.onGPSStatusChanged(true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (mListener != null) {
			mListener.onGPSStatusChanged(false);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}

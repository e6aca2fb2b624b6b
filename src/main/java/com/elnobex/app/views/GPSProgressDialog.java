package com.elnobex.app.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnobex.app.utils.GenericListener;

import roboguice.util.Ln;

/**
 * Progress dialog shown while the position of the device is taken.
 * The last position taken is kept for the whole app.
 */
public class GPSProgressDialog extends ProgressDialog implements LocationListener {

	/** A last known position younger than this is used as it is */
	private static final long LOCATION_MAX_AGE = 2 * 60 * 1000;

	/** Time given to the providers to find the position */
	private static final long LOCATION_TIMEOUT = 30 * 1000;

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private static GPSProgressDialog sInstance;

	private static Location sLocation;

	private Context mContext;
	private LocationManager mLocationManager;
	private GenericListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRetrieving;

	private Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			Ln.w("No position found in time");
			stopRetrieving(true);
		}
	};

	private GPSProgressDialog(Context context) {
		super(context);
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		setIndeterminate(true);
		setCancelable(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				stopRetrieving(true);
			}
		});
	}

	public static GPSProgressDialog get(Context context) {
		if (sInstance == null || sInstance.mContext != context) {
			// a retrieval still running in the previous instance ends on its own
			sInstance = new GPSProgressDialog(context);
		}
		return sInstance;
	}

	/**
	 * @see #retrieveLocation(GenericListener, boolean)
	 */
	public void retrieveLocation(GenericListener listener) {
		retrieveLocation(listener, false);
	}

	/**
	 * Takes the position of the device.
	 *
	 * @param listener   told when no position could be taken; may be null
	 * @param background true to take it without showing the dialog
	 */
	public void retrieveLocation(GenericListener listener, boolean background) {
		mListener = listener;
		if (mRetrieving) {
			if (!background && !isShowing()) {
				show();
			}
			return;
		}

		try {
			Location vLast = null;
			for (String vProvider : PROVIDERS) {
				Location vLocation = mLocationManager.getLastKnownLocation(vProvider);
				if (vLocation != null && (vLast == null || vLocation.getTime() > vLast.getTime())) {
					vLast = vLocation;
				}
			}
			if (vLast != null && System.currentTimeMillis() - vLast.getTime() < LOCATION_MAX_AGE) {
				sLocation = vLast;
				return;
			}

			for (String vProvider : PROVIDERS) {
				if (mLocationManager.isProviderEnabled(vProvider)) {
					mLocationManager.requestSingleUpdate(vProvider, this, Looper.getMainLooper());
					mRetrieving = true;
				}
			}
		} catch (SecurityException e) {
			Ln.e(e, "No permission to take the position");
			mLocationManager.removeUpdates(this);
			mRetrieving = false;
		}

		if (!mRetrieving) {
			Ln.w("No location provider is enabled");
			notifyFailure();
			return;
		}

		mHandler.postDelayed(mTimeout, LOCATION_TIMEOUT);
		if (!background) {
			show();
		}
	}

	public boolean hasLocation() {
		return sLocation != null;
	}

	public Location getLocation() {
		return sLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		Ln.d("Position found: " + location);
		sLocation = location;
		stopRetrieving(false);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * @param failed true to tell the listener that no position was found
	 */
	private void stopRetrieving(boolean failed) {
		mHandler.removeCallbacks(mTimeout);
		if (mRetrieving) {
			mLocationManager.removeUpdates(this);
			mRetrieving = false;
		}
		if (isShowing()) {
			dismiss();
		}
		if (failed) {
			notifyFailure();
		} else {
			mListener = null;
		}
	}

	private void notifyFailure() {
		GenericListener vListener = mListener;
		mListener = null;
		if (vListener != null) {
			vListener.onCallback();
		}
	}
}

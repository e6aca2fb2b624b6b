// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil (not obtainable here):
// answers SERVICE_MISSING unless setAvailable(true) was called (stand-in only, e.g. from a test).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	private static boolean sAvailable = false;

	public static int isGooglePlayServicesAvailable(Context context) {
		return sAvailable ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	public static void setAvailable(boolean available) {
		sAvailable = available;
	}
}

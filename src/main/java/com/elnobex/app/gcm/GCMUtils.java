package com.elnobex.app.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import roboguice.util.Ln;

/**
 * Registrazione del dispositivo per la ricezione delle notifiche push (GCM).
 * Il registration id e' salvato nelle preferenze insieme alla versione dell'app.
 */
public class GCMUtils {

	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * @return true se i Google Play Services sono disponibili sul dispositivo
	 */
	public boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			Ln.i("GCM. Google Play Services not available: " + resultCode);
			return false;
		}
		return true;
	}

	/**
	 * @return il registration id salvato, "" se assente o se la versione dell'app e' cambiata
	 */
	public String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if ("".equals(registrationId)) {
			Ln.i("GCM. Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		if (registeredVersion != getAppVersion(context)) {
			Ln.i("GCM. App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registra il dispositivo, invia il registration id al server e lo salva nelle preferenze
	 */
	public void registerInBackground(final Context context, final GoogleCloudMessaging gcm, final String server,
			final String senderId, final String appId, final String appName, final String deviceId) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String regId = gcm.register(senderId);
					Ln.i("GCM. Device registered, registration ID=" + regId);
					sendRegistrationIdToBackend(server, regId, appId, appName, deviceId);
					storeRegistrationId(context, regId);
					return regId;
				} catch (Exception e) {
					Ln.e(e, "GCM. Registration failed");
					return null;
				}
			}
		}.execute();
	}

	private void sendRegistrationIdToBackend(String server, String regId, String appId, String appName, String deviceId) {
		RestTemplate template = new RestTemplate();
		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
		converters.add(new FormHttpMessageConverter());
		converters.add(new StringHttpMessageConverter());
		template.setMessageConverters(converters);

		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("regId", regId);
		map.add("appId", appId);
		map.add("appName", appName);
		map.add("deviceId", deviceId);

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

		template.postForObject(server, request, String.class);
	}

	private void storeRegistrationId(Context context, String regId) {
		int appVersion = getAppVersion(context);
		Ln.i("GCM. Saving regId on app version " + appVersion);
		getGCMPreferences(context).edit()
				.putString(PROPERTY_REG_ID, regId)
				.putInt(PROPERTY_APP_VERSION, appVersion)
				.commit();
	}

	private SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(GCMUtils.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}

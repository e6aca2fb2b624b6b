// Stand-in for Google Play Services' com.google.android.gms.gcm.GoogleCloudMessaging (not obtainable here): a plain local one, no Google server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging sInstance;

	private String mRegistrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/** Gives a registration id made on this device, the same for the life of the process. */
	public synchronized String register(String... senderIds) throws IOException {
		if (mRegistrationId == null) {
			mRegistrationId = UUID.randomUUID().toString();
		}
		return mRegistrationId;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}

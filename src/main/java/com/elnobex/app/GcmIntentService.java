/*
 * Handles incoming Google Cloud Messaging intents. For a plain message with a "message" extra, it
 * records the text in a properties file in the cache directory, keyed by arrival time in
 * milliseconds, and posts a notification that opens AppRestoreActivity. The static
 * readNotifications, saveNotification and clearNotifications share that one file, so saving is a
 * read-merge-write of all pending entries and clearing overwrites it with an empty set. The
 * wakeful intent is released at the end of every handled intent, whatever its message type.
 */
package com.elnobex.app;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Key;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import roboguice.util.Ln;
import roboguice.util.RoboContext;

public class GcmIntentService extends IntentService implements RoboContext {

	public static final int NOTIFICATION_ID = 1;
	/**
	 * Name of the properties file, inside the cache directory, shared by the three static helpers.
	 */
	private static final String NOTIFICATIONS_FILE = "PendingNotifications";

	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Objects scoped to this service for RoboGuice, returned as-is by getScopedObjectMap.
	 */
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Only ordinary messages are shown. Other GCM message types, such as deleted or send-error
		// notices, fall through to the release below.
		if (extras != null && !"".equals(extras) && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

			Ln.i("GCM. Completed work @ " + SystemClock.elapsedRealtime());
			String msg = (String) extras.getString("message");
			// Post notification of received message.
			sendNotification(msg);

			Ln.i("GCM. Received: " + extras.toString());
		}

		// Runs on every path, so the wakeful hold started for this intent is released even when
		// nothing is shown.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {

		if (msg == null) {
			Ln.w("notification msg null: return");
			return;
		}
		// One timestamp serves as the saved key, the notification time and, cast to int, the
		// notification id. The cast keeps the low 32 bits, so messages even a millisecond apart
		// get different ids and do not replace each other's notifications.
		long when = System.currentTimeMillis();
		saveNotification(this, when, msg);

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 and flags 0 with the same target intent mean every notification shares
		// one PendingIntent for AppRestoreActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, AppRestoreActivity.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.configAppName))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setWhen(when).setAutoCancel(true);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		// Set pending intent
		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify((int) when, mBuilder.build());
	}

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}

	/**
	 * Loads the current entries, adds this one under its timestamp and rewrites the whole file. A
	 * second message with the same millisecond key replaces the first. A write failure is only
	 * printed, so that message is not persisted even though its notification is still shown.
	 */
	public static void saveNotification(final Context context, long when, String text) {
		Ln.i("GCM. Saving Pending Notification: When = " + when + ", Text = " + text);
		File appDir = context.getCacheDir();
		Map<String, String> messages = readNotifications(context);
		Properties properties = new Properties();
		messages.put(String.valueOf(when), text);
		Ln.i("GCM. PendingNotifications: " + messages.toString());
		properties.putAll(messages);
		try {
			properties.store(new FileOutputStream(appDir.getAbsolutePath() + "/" + NOTIFICATIONS_FILE), null);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Legge le notifiche in sospeso salvate nella cache dell'applicazione
	 * 
	 * @return le notifiche, indicizzate per istante di ricezione
	 */
	public static Map<String, String> readNotifications(final Context context) {

		Ln.i("GCM. Reading Pending Notifications");

		File appDir = context.getCacheDir();
		// A TreeMap orders keys as strings, so timestamps with the same digit count come out
		// oldest first; a shorter key such as "999" would sort after "1000".
		Map<String, String> messages = new TreeMap<String, String>();
		Properties properties = new Properties();
		// A missing file, as before the first save, is only printed and leaves properties empty,
		// so the method returns an empty map.
		try {
			properties.load(new FileInputStream(appDir.getAbsolutePath() + "/" + NOTIFICATIONS_FILE));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Set<String> keys = properties.stringPropertyNames();

		for (String key : keys) {
			messages.put(key, properties.get(key).toString());
		}

		Ln.i("GCM. PendingNotifications: " + messages.toString());

		return messages;
	}

	/**
	 * Writes a properties file with no entries over the old one, so the next read returns an empty
	 * map. The empty TreeMap copied in adds nothing.
	 */
	public static void clearNotifications(final Context context) {
		Ln.i("GCM. Clearing Pending Notifications");
		File appDir = context.getCacheDir();
		Map<String, String> messages = new TreeMap<String, String>();
		Properties properties = new Properties();
		properties.putAll(messages);
		try {
			properties.store(new FileOutputStream(appDir.getAbsolutePath() + "/" + NOTIFICATIONS_FILE), null);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

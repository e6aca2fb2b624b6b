package com.elnobex.app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elnobex.app.AppDriver;
import com.elnobex.app.AppRestoreActivity;
import com.elnobex.app.GcmIntentService;
import com.elnobex.app.ServerPosts;
import com.elnobex.app.TestBundle;
import com.elnobex.app.activity.StartActivity;
import com.elnobex.app.activity.nolayout.NoLayoutActivity;
import com.elnobex.app.gcm.GCMUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ServerPosts posts;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		posts = new ServerPosts();
		new TestBundle("nolayout").module("a", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}").install();
	}

	@After
	public void tearDown() {
		posts.stop();
		GooglePlayServicesUtil.setAvailable(false);
	}

	@Test
	public void registersWithThePushServerAndKeepsTheId() {
		GooglePlayServicesUtil.setAvailable(true);
		new AppDriver().start();
		List<Map<String, String>> registrations = posts.received("/gcm", "deviceId", posts.device);
		assertEquals(1, registrations.size());
		Map<String, String> registration = registrations.get(0);
		assertEquals("1", registration.get("appId"));
		assertEquals("Elnobex", registration.get("appName"));
		assertFalse(registration.get("regId").isEmpty());
		assertEquals(registration.get("regId"), new GCMUtils().getRegistrationId(app));
	}

	@Test
	public void pushIsNotifiedAndShownWhenTheAppIsBroughtBack() {
		AppDriver driver = new AppDriver();
		Activity nav = driver.start();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		app.sendBroadcast(push.putExtra("message", "Sale today"));
		AppDriver.idle(100);
		Intent service = startedService(GcmIntentService.class);
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
		assertEquals("Sale today", GcmIntentService.readNotifications(app).values().iterator().next());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Sale today", shadowOf(notification).getContentText().toString());
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppRestoreActivity.class.getName(), tapped.getComponent().getClassName());

		runningTask(nav.getComponentName());
		Activity back = driver.next(driver.open(tapped), 2000);
		assertTrue(back instanceof NoLayoutActivity);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sale today", shadowOf(message).getMessage().toString());
		message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppDriver.idle(100);
		assertTrue(GcmIntentService.readNotifications(app).isEmpty());
	}

	@Test
	public void restoreReturnsToTheRunningActivityElseStartsTheApp() {
		AppDriver driver = new AppDriver();
		Intent restore = new Intent(app, AppRestoreActivity.class);
		assertEquals(StartActivity.class.getName(), started(driver.open(restore)));

		runningTask(new ComponentName("com.other.app", "com.other.app.Main"),
				new ComponentName(app, NoLayoutActivity.class));
		assertEquals(NoLayoutActivity.class.getName(), started(driver.open(restore)));
	}

	private void runningTask(ComponentName... tops) {
		ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[tops.length];
		for (int i = 0; i < tops.length; i++) {
			tasks[i] = new ActivityManager.RunningTaskInfo();
			tasks[i].topActivity = tops[i];
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private Intent startedService(Class<?> type) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}
}

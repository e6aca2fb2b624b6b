package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** skype and social: the intents of the other apps, or their store page when they are missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=org.example.shop";

	@Test
	public void skypeCallsOrOffersTheStore() throws Exception {
		new TestBundle("nolayout").module("k", "skype", "{\"skypeID\": \"shop.help\", \"topLabel\": \"Call us\","
				+ " \"bottomLabel\": \"<b>Free</b> call\", \"actionMode\": \"call\", \"data\": {}}").install();
		Activity nav = new AppDriver().start();
		assertEquals("Call us", AppDriver.text(nav.getWindow().getDecorView(), R.id.skype_top_label));
		assertEquals("shop.help", AppDriver.text(nav.getWindow().getDecorView(), R.id.skype_id_label));
		View logo = nav.findViewById(R.id.skype_logo_button);

		logo.performClick();
		Intent market = store(nav, "Skype is not installed.");
		assertEquals("market://details?id=com.skype.raider", market.getDataString());

		PackageInfo skype = new PackageInfo();
		skype.packageName = "com.skype.raider";
		shadowOf(nav.getPackageManager()).installPackage(skype);
		logo.performClick();
		Intent call = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("skype:shop.help?call", call.getDataString());
		assertEquals("com.skype.raider", call.getComponent().getPackageName());
	}

	@Test
	public void socialSharesTheStoreLinkOrOffersTheApp() throws Exception {
		TestBundle bundle = new TestBundle("nolayout").module("s", "social", "{\"caption\": \"<p>Tell your <b>friends</b></p>\", \"data\": {}}");
		bundle.app.put("storeUrl", STORE);
		bundle.install();
		Activity nav = new AppDriver().start();
		assertEquals("Tell your friends", AppDriver.text(nav.getWindow().getDecorView(), R.id.social_text));

		nav.findViewById(R.id.social_facebook).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", store(nav, "Go to the store").getDataString());
		nav.findViewById(R.id.social_twitter).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android", store(nav, "Go to the store").getDataString());

		ShadowPackageManager apps = shadowOf(nav.getPackageManager());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		apps.addResolveInfoForIntent(send, app("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
		apps.addResolveInfoForIntent(send, app("com.twitter.android", "com.twitter.composer.ComposerShareActivity"));

		nav.findViewById(R.id.social_facebook).performClick();
		shared(shadowOf(nav).getNextStartedActivity(), "com.facebook.katana");
		nav.findViewById(R.id.social_twitter).performClick();
		shared(shadowOf(nav).getNextStartedActivity(), "com.twitter.android");

		nav.findViewById(R.id.social_email).performClick();
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(STORE, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void shared(Intent intent, String app) {
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(app, intent.getComponent().getPackageName());
		assertEquals(STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static ResolveInfo app(String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	/** The dialog that a missing app shows: its store button opens the store page. */
	private static Intent store(Activity nav, String message) {
		AppDriver.idle(100);
		assertNull(shadowOf(nav).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
		Intent intent = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}

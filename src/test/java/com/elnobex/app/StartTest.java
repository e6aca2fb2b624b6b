package com.elnobex.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.activity.SplashscreenActivity;
import com.elnobex.app.activity.StartActivity;
import com.elnobex.app.activity.drawer.DrawerActivity;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.services.UpdateIntentService;

import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.activity.nolayout.NoLayoutActivity;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.modules.smartphone.pages.PagesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void defaultBundleStartsThroughSplashToTabbar() {
		AppDriver app = new AppDriver();
		Activity navigation = app.start();
		assertTrue(navigation instanceof TabbarActivity);
		assertTrue(AppDriver.module(navigation) instanceof NewsModule);

		// turning the device keeps the activity and its module
		Fragment module = AppDriver.module(navigation);
		Configuration landscape = new Configuration(navigation.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		app.controller.configurationChange(landscape);
		assertSame(navigation, app.controller.get());
		assertSame(module, AppDriver.module(navigation));
	}

	@Test
	public void givenBundleStartsItsLayoutAndSwitchesModule() throws Exception {
		new TestBundle("nolayout")
				.module("a", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}")
				.module("b", "pages", "{\"data\": {\"nodes\": []}}")
				.install();
		Activity navigation = new AppDriver().start();
		assertTrue(navigation instanceof NoLayoutActivity);
		assertTrue(AppDriver.module(navigation) instanceof NewsModule);
		assertTrue(AppDriver.show(navigation, "b", "pages") instanceof PagesModule);
		// asking again for the module shown keeps it
		assertTrue(AppDriver.show(navigation, new String("b"), "pages") instanceof PagesModule);
	}

	@Test
	public void startShowsThePlayServicesNoticeOnceThenGoesOn() throws Exception {
		TestBundle bundle = new TestBundle("nolayout").module("a", "news", NavigationTest.NEWS);
		bundle.app.put("appName", "Bundle app");
		bundle.install();
		AppDriver app = new AppDriver();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		AppDriver.idle(1500);
		assertNull(shadowOf(start).getNextStartedActivity());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity splash = app.next(start, 5000);
		assertTrue(splash instanceof SplashscreenActivity);
		Intent update = shadowOf(start).getNextStartedService();
		assertEquals(UpdateIntentService.class.getName(), update.getComponent().getClassName());
		assertEquals("Bundle app", ((ElnobexApplication) start.getApplication()).getApplicationPojo().appName);
		app.next(splash, 5000);

		int dialogs = ShadowDialog.getShownDialogs().size();
		Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(app.next(again, 5000) instanceof SplashscreenActivity);
	}

	@Test
	public void unknownLayoutTypeStaysOnTheSplashAndSaysWhy() throws Exception {
		new TestBundle("carousel").module("a", "news", NavigationTest.NEWS).install();
		AppDriver app = new AppDriver();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.confirmNotice();
		Activity splash = app.next(start, 5000);
		assertTrue(splash instanceof SplashscreenActivity);
		AppDriver.idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("java.lang.Exception: Invalid navigation mode", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashShowsNameBrandingAndBundleImagesThenTheLayout() throws Exception {
		TestBundle bundle = new TestBundle("pageslide").module("a", "news", NavigationTest.NEWS);
		bundle.app.put("branding", true);
		bundle.app.put("poweredBy", " ACME ");
		bundle.app.put("useCustomSplashscreenBckg", true);
		bundle.app.put("splashscreen_p_bck", "images/bg.png");
		NavigationTest.png(bundle, "images/bg.png", 12, 4);
		NavigationTest.png(bundle, "images/brand.png", 4, 8);
		bundle.install();
		AppDriver app = new AppDriver();
		assertTrue(app.start() instanceof DrawerActivity);
		Activity splash = app.activities.get(1);
		assertEquals("Elnobex", ((TextView) splash.findViewById(R.id.appTitle)).getText().toString());
		assertEquals("Powered by", ((TextView) splash.findViewById(R.id.powered_by)).getText().toString());
		assertEquals("ACME", ((TextView) splash.findViewById(R.id.brand_name)).getText().toString());
		assertEquals(View.GONE, splash.findViewById(R.id.brand_icon).getVisibility());
		Bitmap background = ((BitmapDrawable) splash.findViewById(R.id.splashscreen).getBackground()).getBitmap();
		assertEquals(3 * background.getHeight(), background.getWidth());

		bundle.app.put("brandingImage", true);
		bundle.app.put("brandingImageURL", "images/brand.png");
		bundle.install();
		app = new AppDriver();
		app.start();
		splash = app.activities.get(1);
		assertEquals(View.GONE, splash.findViewById(R.id.brand_name).getVisibility());
		Bitmap brand = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.brand_icon)).getDrawable()).getBitmap();
		assertEquals(2 * brand.getWidth(), brand.getHeight());
	}
}

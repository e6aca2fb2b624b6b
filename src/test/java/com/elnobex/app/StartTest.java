package com.elnobex.app;

import static org.junit.Assert.*;

import android.app.Activity;

import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.activity.nolayout.NoLayoutActivity;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.modules.smartphone.pages.PagesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void defaultBundleStartsThroughSplashToTabbar() {
		AppDriver app = new AppDriver();
		Activity navigation = app.start();
		assertTrue(navigation instanceof TabbarActivity);
		assertTrue(AppDriver.module(navigation) instanceof NewsModule);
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
	}
}

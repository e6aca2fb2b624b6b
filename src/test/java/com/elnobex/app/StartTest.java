package com.elnobex.app;

import static org.junit.Assert.*;

import android.app.Activity;

import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.modules.smartphone.news.NewsModule;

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
}

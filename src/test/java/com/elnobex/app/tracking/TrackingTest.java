package com.elnobex.app.tracking;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.widget.Switch;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.ServerPosts;
import com.elnobex.app.TestBundle;
import com.elnobex.app.services.TrackingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	private static final String CONTACTS = "{\"data\": {\"contacts\": [{\"id\": \"c1\", \"companyName\": \"Acme\","
			+ " \"coordinates\": {\"latitude\": \"45.5\", \"longitude\": \"9.2\"}, \"address\": {\"street\": \"Via Roma 1\"},"
			+ " \"phones\": [], \"emails\": []}]}}";

	private ServerPosts posts;

	@Before
	public void setUp() throws Exception {
		posts = new ServerPosts();
		new TestBundle("tabbar")
				.module("a", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}")
				.module("b", "info_contact", CONTACTS)
				.install();
	}

	@After
	public void tearDown() {
		posts.stop();
	}

	@Test
	public void tracksInstallSessionModulesPageViewsAndLeaving() {
		Activity nav = new AppDriver().start();
		Map<String, String> install = posts.tracked("NEW").get(0);
		assertEquals("elnobex-demo", install.get("appName"));
		assertEquals("1", install.get("appVersion"));
		assertEquals("android", install.get("device"));
		String visit = install.get("idvisit");
		assertEquals(visit, posts.tracked("INIT").get(0).get("idvisit"));
		Map<String, String> shown = posts.tracked("GOTO").get(0);
		assertEquals("a", shown.get("value"));
		assertEquals("news", shown.get("moduleType"));

		AppDriver.show(nav, "b", "info_contact");
		assertEquals("b", posts.tracked("GOTO", 2).get(1).get("value"));
		Map<String, String> view = posts.tracked("VIEW").get(0);
		assertEquals("Acme", view.get("pag"));
		assertEquals("info_contact", view.get("moduleType"));

		Application app = RuntimeEnvironment.getApplication();
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		assertEquals(visit, posts.tracked("END").get(0).get("idvisit"));

		new AppDriver().start();
		assertNotEquals(visit, posts.tracked("INIT", 2).get(1).get("idvisit"));
		assertEquals(1, posts.withEvent("NEW").size());
	}

	@Test
	public void statisticsSwitchTurnsTrackingOffAndOn() {
		Activity nav = new AppDriver().start();
		AppDriver.show(nav, "b", "info_contact");
		nav.findViewById(R.id.settings_button).performClick();
		AppDriver.idle(500);
		Switch stats = (Switch) nav.findViewById(R.id.settingsSwitch);
		assertTrue(stats.isChecked());

		stats.setChecked(false);
		assertFalse(AppDriver.preferences().getBoolean(TrackingService.ENABLE_STATS_KEY, true));
		AppDriver.show(nav, "a", "news");
		AppDriver.idle(1000);
		assertEquals(2, posts.withEvent("GOTO").size());

		AppDriver.show(nav, "b", "info_contact");
		nav.findViewById(R.id.settings_button).performClick();
		AppDriver.idle(500);
		((Switch) nav.findViewById(R.id.settingsSwitch)).setChecked(true);
		AppDriver.show(nav, "a", "news");
		assertEquals("a", posts.tracked("GOTO", 3).get(2).get("value"));
		assertEquals("ON", posts.withEvent("sendStats").get(1).get("value"));
	}
}

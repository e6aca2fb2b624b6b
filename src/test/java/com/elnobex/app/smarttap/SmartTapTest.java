package com.elnobex.app.smarttap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.CallReciever;
import com.elnobex.app.R;
import com.elnobex.app.ServerPosts;
import com.elnobex.app.TestBundle;
import com.elnobex.app.activity.smarttap.MapActivity;
import com.elnobex.app.activity.smarttap.WeblinkActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartTapTest {

	private ServerPosts posts;
	private TestBundle bundle;

	@Before
	public void setUp() throws Exception {
		posts = new ServerPosts();
		bundle = new TestBundle("tabbar");
	}

	@After
	public void tearDown() {
		posts.stop();
	}

	/** Starts the app on module "a" (news) with the smart-tap actions (a JSON array) and module "b" without any. */
	private Activity start(String actions) throws Exception {
		bundle.module("a", "news", "{\"data\": {\"layout\": \"list\", \"news\": []},"
				+ " \"footer\": {\"configuration\": {\"actionList\": " + actions + "}}}")
				.module("b", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}")
				.install();
		return new AppDriver().start();
	}

	private static TextView button(Activity nav) {
		return (TextView) nav.findViewById(R.id.smarttap_button);
	}

	/** Taps the bar's current action and returns the intent that it starts, if any. */
	private static Intent tap(Activity nav) {
		button(nav).performClick();
		AppDriver.idle(300);
		return shadowOf(nav).getNextStartedActivity();
	}

	@Test
	public void barShowsTheModuleActionsAndCyclesThem() throws Exception {
		Activity nav = start("[{\"type\": \"phone\", \"title\": \"Call\", \"value\": \"055\"},"
				+ " {\"type\": \"share\", \"title\": \"Share\"}, {\"type\": \"link\", \"title\": \"Site\", \"value\": \"http://x\"}]");
		View bar = nav.findViewById(R.id.smarttap_wrapper);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Call", button(nav).getText().toString());
		View next = nav.findViewById(R.id.smarttap_right);
		next.performClick();
		assertEquals("Share", button(nav).getText().toString());
		next.performClick();
		next.performClick();
		assertEquals("Call", button(nav).getText().toString());
		nav.findViewById(R.id.smarttap_left).performClick();
		assertEquals("Site", button(nav).getText().toString());

		AppDriver.show(nav, "b", "news");
		assertEquals(View.GONE, bar.getVisibility());
		AppDriver.show(nav, "a", "news");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Call", button(nav).getText().toString());
	}

	@Test
	public void emailShowsThePrivacyNoticeThenTheMail() throws Exception {
		ObjectNode privacyCheck = (ObjectNode) bundle.app.get("checkPrivacy");
		privacyCheck.put("enabled", true);
		privacyCheck.put("text", "<b>Your data</b> stays here");
		Activity nav = start("[{\"type\": \"email\", \"title\": \"Mail\", \"value\": \"info@example.com\"}]");
		assertNull(tap(nav));
		AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your data stays here", shadowOf(privacy).getMessage().toString());
		privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"info@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("{MODID}#a#Mail", posts.tracked("smart tap invia mail").get(0).get("value"));
	}

	@Test
	public void phoneCallsTheNumber() throws Exception {
		Activity nav = start("[{\"type\": \"phone\", \"title\": \"Call\", \"value\": \"+39 055 1234\"}]");
		Intent call = tap(nav);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:00390551234", call.getDataString());
		assertEquals("{MODID}#a#Call", posts.tracked("smart tap chiama ora").get(0).get("value"));
	}

	@Test
	public void phoneWithNotificationPostsTheNoticeCallsAndWatchesTheCallEnd() throws Exception {
		Activity nav = start("[{\"type\": \"phone_with_notification\", \"title\": \"Call us\", \"value\": \"0551234\","
				+ " \"subject\": \"Call\", \"body\": \"Someone called\", \"enableCustom\": \"false\", \"cc\": [\"cc@example.com\"],"
				+ " \"to\": \"to@example.com\", \"popupText\": \"\"}]");
		Intent call = tap(nav);
		assertEquals("tel:0551234", call.getDataString());
		Map<String, String> notice = notices(1).get(0);
		assertEquals("1", notice.get("idapplication"));
		assertEquals("to@example.com", notice.get("to"));
		assertEquals("Someone called", notice.get("body"));
		assertEquals("Call", notice.get("subject"));
		assertEquals("cc@example.com", notice.get("cc[]"));
		assertEquals("false", notice.get("enableCustom"));

		Application app = RuntimeEnvironment.getApplication();
		Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(1, callReceivers());
		app.sendBroadcast(new Intent(idle).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		AppDriver.idle(100);
		assertEquals(1, callReceivers());
		app.sendBroadcast(idle);
		AppDriver.idle(100);
		assertEquals(0, callReceivers());
		assertEquals("Someone called", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneWithNotificationAsksForTheCallerDataOrPostsTheCancel() throws Exception {
		Activity nav = start("[{\"type\": \"phone_with_notification\", \"title\": \"Call us\", \"value\": \"0551234\","
				+ " \"subject\": \"Call\", \"body\": \"Someone called\", \"enableCustom\": \"true\", \"cc\": [],"
				+ " \"to\": \"to@example.com\", \"popupText\": \"Who are you?\"}]");
		assertEquals("tel:0551234", tap(nav).getDataString());
		AppDriver.idle(1500);
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Who are you?", shadowOf(form).getTitle().toString());
		((EditText) form.findViewById(R.id.smarttap_notification_call_name)).setText("Ann");
		((EditText) form.findViewById(R.id.smarttap_notification_call_tel)).setText("333");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Map<String, String> notice = notices(1).get(0);
		assertEquals("true", notice.get("enableCustom"));
		assertEquals("Ann", notice.get("realname"));
		assertEquals("333", notice.get("phone"));
		assertNull(notice.get("email"));
		assertNull(notice.get("cancel"));

		tap(nav);
		AppDriver.idle(1500);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("true", notices(2).get(1).get("cancel"));
	}

	@Test
	public void linkShowsThePage() throws Exception {
		Activity nav = start("[{\"type\": \"link\", \"title\": \"Site\", \"value\": \"http://localhost:8080/page.html\"}]");
		Intent link = tap(nav);
		Activity web = new AppDriver().open(link);
		assertTrue(web instanceof WeblinkActivity);
		WebView page = (WebView) web.findViewById(R.id.websiteView);
		assertEquals("http://localhost:8080/page.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("{MODID}#a#Site", posts.tracked("smart tap apri link").get(0).get("value"));
	}

	@Test
	public void mapShowsThePoint() throws Exception {
		Activity nav = start("[{\"type\": \"map\", \"title\": \"Office\", \"latitude\": \"45.5\", \"longitude\": \"9.25\"}]");
		Activity map = new AppDriver().open(tap(nav));
		assertTrue(map instanceof MapActivity);
		BaseFragment parent = (BaseFragment) AppDriver.module(map);
		assertTrue(parent.getChildFragmentManager().findFragmentByTag("view") instanceof MapPage);
		assertEquals(45.5, parent.mCachedPoints.get(0).getmLatitude(), 0);
		assertEquals(9.25, parent.mCachedPoints.get(0).getmLongitude(), 0);
		assertEquals("Office", parent.mCachedPoints.get(0).getmTitle());
		assertEquals("{MODID}#a#Office", posts.tracked("smart tap visualizza su mappa").get(0).get("value"));
	}

	@Test
	public void routeOpensTheMapInRouteMode() throws Exception {
		Activity nav = start("[{\"type\": \"route\", \"title\": \"Office\", \"latitude\": \"45.5\", \"longitude\": \"9.25\"}]");
		Intent route = tap(nav);
		assertEquals("route", route.getStringExtra("mode"));
		assertTrue(route.getStringExtra("pointsAsJson").contains("\"mLatitude\":45.5"));
		Activity map = new AppDriver().open(route);
		BaseFragment parent = (BaseFragment) AppDriver.module(map);
		assertTrue(parent.getChildFragmentManager().findFragmentByTag("view") instanceof TrackPage);
		assertEquals("{MODID}#a#Office", posts.tracked("smart tap calcola percorso").get(0).get("value"));
	}

	@Test
	public void shareOpensTheChooser() throws Exception {
		Activity nav = start("[{\"type\": \"share\", \"title\": \"Tell a friend\"}]");
		Intent chooser = tap(nav);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.elnobex.app", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("{MODID}#a#Tell a friend", posts.tracked("smart tap condividi").get(0).get("value"));
	}

	@Test
	public void gotoSwitchesModule() throws Exception {
		Activity nav = start("[{\"type\": \"goto\", \"title\": \"Go\", \"moduleId\": \"b\", \"moduleType\": \"news\"}]");
		tap(nav);
		AppDriver.idle(500);
		assertEquals("b", AppDriver.module(nav).getTag());
		assertEquals("b", posts.tracked("GOTO", 2).get(1).get("value"));
	}

	private List<Map<String, String>> notices(int count) {
		long end = System.currentTimeMillis() + 5000;
		while (posts.received("/notify/email", "to", "to@example.com").size() < count && System.currentTimeMillis() < end) {
			AppDriver.idle(100);
		}
		return posts.received("/notify/email", "to", "to@example.com");
	}

	private static int callReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof CallReciever) {
				count++;
			}
		}
		return count;
	}
}

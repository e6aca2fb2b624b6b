package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.website.PDFInterface;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;

/** website, facebook and twitter: the page each module gives its WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	private static final String SITE = "http://127.0.0.1:8091/site/index.html";

	static ShadowWebView web(Fragment module, int id) {
		return shadowOf((WebView) module.getView().findViewById(id));
	}

	@Test
	public void websiteShowsTheUrlWithNavigationAndLinks() throws Exception {
		new TestBundle("tabbar").module("w", "website", "{\"data\": {\"url\": \"" + SITE + "\"}}").install();
		Activity nav = new AppDriver().start();
		ShadowWebView web = web(AppDriver.module(nav), R.id.websiteView);
		assertEquals(SITE, web.getLastLoadedUrl());

		// progress covers the page until it is loaded
		View progress = nav.findViewById(R.id.module_web_progress);
		web.getWebChromeClient().onProgressChanged(null, 30);
		assertEquals(View.VISIBLE, progress.getVisibility());
		web.getWebChromeClient().onProgressChanged(null, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// a link opens in the view, back and forward move in its history
		WebView view = (WebView) AppDriver.module(nav).getView().findViewById(R.id.websiteView);
		String b = "http://127.0.0.1:8091/site/b.html";
		web.pushEntryToHistory(SITE);
		web.getWebViewClient().shouldOverrideUrlLoading(view, b);
		assertEquals(b, web.getLastLoadedUrl());
		web.pushEntryToHistory(b);
		web.getWebViewClient().onPageFinished(view, b);
		assertEquals(1f, nav.findViewById(R.id.navigate_back_button_icon).getAlpha(), 0f);
		assertEquals(.5f, nav.findViewById(R.id.navigate_forward_button_icon).getAlpha(), 0f);
		nav.findViewById(R.id.navigate_back_button).performClick();
		assertEquals(1, web.getGoBackInvocations());
		nav.findViewById(R.id.navigate_forward_button).performClick();
		assertEquals(1, web.getGoForwardInvocations());

		// tel: asks first, then calls; mailto: opens the mail intent
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:+39 012345"));
		assertNull(shadowOf(nav).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
		Intent call = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0039012345", call.getDataString());

		web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:info@example.org");
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"info@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void websitePdfOpensInTheViewerAndOfflineShowsTheOfflinePage() throws Exception {
		String pdf = "http://127.0.0.1:8091/docs/guide.pdf";
		new TestBundle("tabbar")
				.module("w", "website", "{\"data\": {\"url\": \"" + pdf + "\"}}")
				.module("o", "website", "{\"data\": {\"url\": \"" + SITE + "\"}}").install();
		Activity nav = new AppDriver().start();
		WebView view = (WebView) AppDriver.module(nav).getView().findViewById(R.id.websiteView);
		ShadowWebView web = shadowOf(view);
		assertEquals(pdf, web.getLastLoadedUrl());

		// the page asks for the pdf: the viewer is shown, and once it is ready it gets the pdf url
		web.getWebViewClient().onLoadResource(view, pdf);
		assertEquals("file:///android_asset/pdfjs/web/viewer.html", web.getLastLoadedUrl());
		((PDFInterface) web.getJavascriptInterface("PDF")).PDFLibInit();
		AppDriver.idle(200);
		assertEquals("javascript:webViewerInitialized(\"" + pdf + "\")", web.getLastLoadedUrl());
		String viewer = asset("pdfjs/web/viewer.html");
		assertTrue(viewer.contains("function webViewerInitialized(url)"));
		assertTrue(viewer.contains("PDF.PDFLibInit()"));

		// without a connection
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Fragment offline = show(nav, "o", "website");
		assertEquals("file:///android_asset/seat/offline.html", web(offline, R.id.websiteView).getLastLoadedUrl());
		assertTrue(new File("src/main/assets/seat/offline.html").isFile());
	}

	@Test
	public void facebookAndTwitterShowTheProfilePage() throws Exception {
		String page = "https://www.facebook.com/ElnobexApp";
		new TestBundle("tabbar")
				.module("f", "facebook", "{\"profile_type\": \"FANPAGE\", \"data\": {\"url\": \"" + page + "\"}}")
				.module("p", "facebook", "{\"profile_type\": \"PRIVATE\", \"data\": {\"url\": \"" + page + "\"}}")
				.module("t", "twitter", "{\"username\": \"elnobex\", \"data\": {}}").install();
		Activity nav = new AppDriver().start();
		String plugin = web(AppDriver.module(nav), R.id.websiteView).getLastLoadedUrl();
		assertTrue(plugin, plugin.startsWith("https://www.facebook.com/plugins/likebox.php?href="
				+ URLEncoder.encode(page, "UTF-8") + "&show_faces=false&colorscheme=light&stream=true"));
		assertEquals(page, web(show(nav, "p", "facebook"), R.id.websiteView).getLastLoadedUrl());
		assertEquals("https://twitter.com/elnobex", web(show(nav, "t", "twitter"), R.id.websiteView).getLastLoadedUrl());
	}

	static Fragment show(Activity nav, String id, String type) {
		AppDriver.show(nav, id, type);
		AppDriver.idle(1000);
		return AppDriver.module(nav);
	}

	static String asset(String path) throws Exception {
		return FileUtils.readFileToString(new File("src/main/assets/" + path), "UTF-8");
	}
}

package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.beforeafter.activity.BeforeAfterZoomActivity;
import com.elnobex.app.modules.smartphone.beforeafter.pages.BeforeAfterWebView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BeforeAfterTest {

	private static final String ITEMS = "\"items\": [{\"id\": \"g\", \"title\": \"Garden\", \"children\": ["
			+ "{\"id\": \"k1\", \"title\": \"Kitchen\", \"description\": \"New tiles\", \"before\": \"images/before.png\", \"after\": \"images/after.png\"}]},"
			+ "{\"id\": \"b1\", \"title\": \"Bath\", \"before\": \"images/before.png\", \"after\": \"images/after.png\"}]";

	@Test
	public void showsBeforeAndAfterSideBySideZoomsAndShares() throws Exception {
		AppDriver driver = new AppDriver();
		Activity nav = start(driver, "\"layout\": \"sidebyside\"");
		Fragment module = AppDriver.module(nav);
		View detail = openKitchen(module);

		assertEquals(View.VISIBLE, detail.findViewById(R.id.before_after_imagecontainer).getVisibility());
		assertEquals("Before", text(detail, R.id.before_after_title_before));
		assertEquals("After", text(detail, R.id.before_after_title_after));
		WebView description = (WebView) detail.findViewById(R.id.before_after_description);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains(">New tiles<"));
		assertNotNull(((ImageView) detail.findViewById(R.id.before_after_image_before)).getDrawable());
		assertNotNull(((ImageView) detail.findViewById(R.id.before_after_image_after)).getDrawable());

		nav.findViewById(R.id.before_after_share).performClick();
		Intent share = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8080/public/share/before_after/1/b/k1", share.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.before_after_zoom).performClick();
		Activity zoom = driver.next(nav, 2000);
		assertTrue(zoom instanceof BeforeAfterZoomActivity);
		assertEquals("Before", ((TextView) zoom.findViewById(R.id.before_after_title_before)).getText().toString());
		AppDriver.idle(300);
		assertNotNull(((ImageView) zoom.findViewById(R.id.before_after_image_after)).getDrawable());
		zoom.findViewById(R.id.delete_button).performClick();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void overlyingLayoutLoadsTheSliderPageWithBothImages() throws Exception {
		Activity nav = start(new AppDriver(), "\"layout\": \"overlying\"");
		View detail = openKitchen(AppDriver.module(nav));
		BeforeAfterWebView slider = (BeforeAfterWebView) detail.findViewById(R.id.before_after_webview);
		assertEquals(View.VISIBLE, slider.getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.before_after_imagecontainer).getVisibility());
		String page = shadowOf(slider).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.matches("(?s).*<img id=\"after\" src=\"file:///\\S+/images/after.png\"/>.*"));
		assertTrue(page, page.matches("(?s).*<img id=\"before\" src=\"file:///\\S+/images/before.png\"/>.*"));
		assertTrue(page, page.contains("width: 100%;"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.before_after_zoom).getVisibility());
	}

	private static Activity start(AppDriver driver, String layout) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("b", "before_after", "{\"data\": {" + layout + ", " + ITEMS + "}}");
		FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(bundle.dir, "images/before.png"));
		FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(bundle.dir, "images/after.png"));
		bundle.install();
		return driver.start();
	}

	/** Opens the sub-list of Garden, then its Kitchen item; returns the detail page. */
	private static View openKitchen(Fragment module) {
		ListView list = (ListView) page(module, "listbLIST1").findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		ListView sublist = (ListView) page(module, "listbLIST2").findViewById(R.id.listview);
		assertEquals("Kitchen", text(sublist.getAdapter().getView(0, null, sublist), R.id.title));
		sublist.performItemClick(null, 0, 0);
		AppDriver.idle(800);
		return page(module, "detailsb");
	}
}

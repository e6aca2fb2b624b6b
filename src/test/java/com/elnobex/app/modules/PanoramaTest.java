package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.panorama.PanoramaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

	@Test
	public void listsPanoramasAndShowsThePickedOneFromItsFile() throws Exception {
		Activity nav = start("{\"caption\": \"Beach\", \"url\": \"images/beach.jpg\"}, {\"caption\": \"Hills\", \"url\": \"images/hills.jpg\"}");
		Fragment module = AppDriver.module(nav);
		ListView list = (ListView) page(module, "list_p").findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Hills", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
		list.performItemClick(null, 1, 1);
		AppDriver.idle(300);
		assertTrue(panorama(module).matches("(?s).*<img src=\"file:///\\S+/images/hills.jpg\"/>.*"));

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		list.performItemClick(null, 0, 0);
		AppDriver.idle(300);
		assertTrue(panorama(module).matches("(?s).*<img src=\"file:///\\S+/images/beach.jpg\"/>.*"));
	}

	@Test
	public void onePanoramaOpensStraightAway() throws Exception {
		Activity nav = start("{\"caption\": \"Beach\", \"url\": \"images/beach.jpg\"}");
		Fragment module = AppDriver.module(nav);
		assertNull(module.getChildFragmentManager().findFragmentByTag("list_p"));
		assertTrue(panorama(module).contains("/images/beach.jpg\"/>"));
		assertEquals("Views", ((TextView) nav.findViewById(R.id.actionbar_title)).getText().toString());
	}

	private static Activity start(String panoramics) throws Exception {
		new TestBundle("tabbar").module("p", "panoramic", "{\"data\": {\"title\": \"Views\", \"panoramics\": [" + panoramics + "]}}").install();
		return new AppDriver().start();
	}

	/** The page that the detail's panorama view was given. */
	private static String panorama(Fragment module) {
		PanoramaWebView view = (PanoramaWebView) page(module, "detail_p").findViewById(R.id.panorama_webview);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}

package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.MosaicPage;
import com.elnobex.app.ui.core.library.NewsDetailPage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static String news(String title, String text, String image) {
		return "{\"title\": \"" + title + "\", \"content\": \"" + text + "\", \"timestamp\": \"1420200000000\", \"image\": \"" + image + "\"}";
	}

	private Activity start(String layout, String... news) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("n", "news",
				"{\"data\": {\"layout\": \"" + layout + "\", \"news\": [" + String.join(",", news) + "]}}");
		FileUtils.copyFile(new File("src/main/assets/application/icon/news.png"), new File(bundle.dir, "images/n1.png"));
		bundle.install();
		return new AppDriver().start();
	}

	static String html(View page, int id) {
		return shadowOf((WebView) page.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void listOpensDetailAndMovesThroughNews() throws Exception {
		Activity nav = start("list", news("First", "Text one", "images/n1.png"), news("Second", "Text two", ""));
		assertTrue(AppDriver.page(nav) instanceof ListPage);
		ListView list = (ListView) AppDriver.page(nav).getView().findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());
		assertEquals("First", text(list.getChildAt(0), R.id.title));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());

		AppDriver.tapRow(list, 1);
		View detail = AppDriver.page(nav).getView();
		assertTrue(AppDriver.page(nav) instanceof NewsDetailPage);
		assertEquals("Second", text(detail, R.id.title));
		assertTrue(html(detail, R.id.description).contains("Text two"));
		assertTrue(text(detail, R.id.date).contains("January 2015"));
		assertEquals(View.GONE, detail.findViewById(R.id.image).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_next).getVisibility());
		assertEquals("Previous", text(detail, R.id.button_prev_label));

		detail.findViewById(R.id.button_prev).performClick();
		AppDriver.idle(300);
		assertEquals("First", text(detail, R.id.title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_prev).getVisibility());
		detail.findViewById(R.id.button_next).performClick();
		assertEquals("Second", text(detail, R.id.title));

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		assertTrue(AppDriver.page(nav) instanceof ListPage);
	}

	@Test
	public void mosaicShowsTheFirstNewsAloneThenPairsAndOpensTheTappedOne() throws Exception {
		Activity nav = start("mosaic", news("First", "a", ""), news("Second", "b", ""), news("Third", "c", ""));
		assertTrue(AppDriver.page(nav) instanceof MosaicPage);
		ListView list = (ListView) AppDriver.page(nav).getView().findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mosaic_double_element_layout).getVisibility());
		View pair = list.getChildAt(1);
		assertEquals("Second", text(pair, R.id.mosaic_left_title));
		assertEquals("Third", text(pair, R.id.mosaic_right_title));

		pair.findViewById(R.id.mosaic_double_element_layout_right).performClick();
		AppDriver.idle(500);
		assertEquals("Third", text(AppDriver.page(nav).getView(), R.id.title));
	}
}

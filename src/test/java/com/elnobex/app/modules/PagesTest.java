package com.elnobex.app.modules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.pages.pages.PagesDetail;
import com.elnobex.app.modules.smartphone.pages.pages.PagesListPage;
import com.elnobex.app.ui.core.library.carousel.Carousel;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private static final String PHOTOS = "\"imageList\": [{\"filePath\": \"images/a.png\"}, {\"filePath\": \"images/b.png\"}]";

	private Activity start() throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("p", "pages", "{\"data\": {\"nodes\": ["
				+ "{\"identifier\": \"p1\", \"title\": \"About\", \"subtitle\": \"Who we are\", \"description\": \"About text\", " + PHOTOS + "},"
				+ "{\"identifier\": \"p2\", \"title\": \"Services\", \"nodes\": ["
				+ "  {\"identifier\": \"p21\", \"title\": \"Group\", \"nodes\": ["
				+ "    {\"identifier\": \"p211\", \"title\": \"Deep\", \"subtitle\": \"\", \"description\": \"Deep text\", \"imageList\": [{\"filePath\": \"images/a.png\"}]}]},"
				+ "  {\"identifier\": \"p22\", \"title\": \"Other\", \"description\": \"x\"}]}]}}");
		File png = new File("src/main/assets/application/icon/news.png");
		FileUtils.copyFile(png, new File(bundle.dir, "images/a.png"));
		FileUtils.copyFile(png, new File(bundle.dir, "images/b.png"));
		bundle.install();
		return new AppDriver().start();
	}

	private static ListView list(Activity nav) {
		assertTrue(AppDriver.page(nav) instanceof PagesListPage);
		return (ListView) AppDriver.page(nav).getView().findViewById(R.id.listview);
	}

	private static String row(Activity nav, int i) {
		return AppDriver.text(list(nav).getChildAt(i), R.id.title);
	}

	@Test
	public void nodesOpenTheirLevelLeafOpensDetailBackAndBackBackGoUp() throws Exception {
		Activity nav = start();
		assertEquals("About", row(nav, 0));
		assertEquals("Services", row(nav, 1));

		AppDriver.tapRow(list(nav), 1);
		assertEquals("Group", row(nav, 0));
		assertEquals("Other", row(nav, 1));
		AppDriver.tapRow(list(nav), 0);
		assertEquals(1, list(nav).getChildCount());
		AppDriver.tapRow(list(nav), 0);

		assertTrue(AppDriver.page(nav) instanceof PagesDetail);
		View detail = AppDriver.page(nav).getView();
		assertEquals("Deep", AppDriver.text(detail, R.id.title));
		assertEquals(View.GONE, detail.findViewById(R.id.subtitle).getVisibility());
		assertTrue(NewsTest.html(detail, R.id.description).contains("Deep text"));
		Carousel carousel = (Carousel) detail.findViewById(R.id.images);
		assertEquals(1, carousel.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertEquals("Deep", row(nav, 0));
		nav.findViewById(R.id.back_back_button).performClick();
		AppDriver.idle(500);
		assertEquals("About", row(nav, 0));
		assertEquals(2, list(nav).getChildCount());
	}

	@Test
	public void leafWithSeveralPhotosShowsThemInTheCarousel() throws Exception {
		Activity nav = start();
		AppDriver.tapRow(list(nav), 0);
		View detail = AppDriver.page(nav).getView();
		assertEquals("About", AppDriver.text(detail, R.id.title));
		assertEquals("Who we are", AppDriver.text(detail, R.id.subtitle));
		Carousel carousel = (Carousel) detail.findViewById(R.id.images);
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());
		View image = carousel.getChildAt(0);
		assertNotNull(((android.widget.ImageView) image.findViewById(R.id.carouselImage)).getDrawable());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertEquals("Services", row(nav, 1));

		// a page without photos shows none, not the last page's
		AppDriver.tapRow(list(nav), 1);
		AppDriver.tapRow(list(nav), 1);
		detail = AppDriver.page(nav).getView();
		assertEquals("Other", AppDriver.text(detail, R.id.title));
		assertEquals(0, ((Carousel) detail.findViewById(R.id.images)).getAdapter().getCount());
	}
}

package com.elnobex.app.modules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.homenavigation.page.OneTapPhotoDetailPage;
import com.elnobex.app.modules.smartphone.homenavigation.page.OneTapVideoDetailPage;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.modules.smartphone.pages.PagesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

	private Activity start(String data) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("home", "home_navigation", "{" + HomebaseTest.LABELS
				+ ", \"data\": {\"title\": \"Welcome\", \"madeBy\": \"Acme\", \"showAboutPage\": \"true\", \"credits\": \"true\", " + data + ", \"oneTaps\": ["
				+ "{\"id\": \"o1\", \"label\": \"News\", \"image\": \"images/t.png\", \"moduleId\": \"n\", \"moduleType\": \"news\"},"
				+ "{\"id\": \"o2\", \"label\": \"Pages\", \"image\": \"images/t.png\", \"moduleId\": \"p\", \"moduleType\": \"pages\"}]}}")
				.module("n", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}")
				.module("p", "pages", "{\"data\": {\"nodes\": []}}")
				.file("video/a.mp4", "movie a");
		PhotogalleryTest.addImages(bundle);
		bundle.install();
		return new AppDriver().start();
	}

	@Test
	public void homeWithGridOfOneTapsSwitchesToTheTappedModule() throws Exception {
		Activity nav = start("\"layout\": \"grid\", \"photos\": [\"images/t.png\"]");
		assertTrue(AppDriver.page(nav) instanceof OneTapPhotoDetailPage);
		View home = AppDriver.page(nav).getView();
		assertEquals("Welcome", AppDriver.text(home, R.id.title));
		assertEquals(View.GONE, home.findViewById(R.id.onetap_list).getVisibility());
		AbsListView grid = (AbsListView) home.findViewById(R.id.onetap_grid);
		assertEquals(2, grid.getChildCount());
		assertEquals("Pages", AppDriver.text(grid.getChildAt(1), R.id.library_search_list_item_name));
		assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.library_search_list_item_icon)).getDrawable());
		HomebaseTest.credits(nav, OneTapPhotoDetailPage.class);

		AppDriver.tapRow(grid, 1);
		assertTrue(AppDriver.module(nav) instanceof PagesModule);
	}

	@Test
	public void homeWithVideoShowsTheOneTapsAsAList() throws Exception {
		Activity nav = start("\"layout\": \"list\", \"photos\": [], \"videos\": [\"video/a.mp4\"]");
		assertTrue(AppDriver.page(nav) instanceof OneTapVideoDetailPage);
		View home = AppDriver.page(nav).getView();
		assertEquals("movie a", VideoGalleryTest.played(VideoGalleryTest.video(home)));
		assertEquals(View.GONE, home.findViewById(R.id.onetap_grid).getVisibility());
		AbsListView list = (AbsListView) home.findViewById(R.id.onetap_list);
		assertEquals("News", AppDriver.text(list.getChildAt(0), R.id.onetap_list_item_name));
		AppDriver.tapRow(list, 0);
		assertTrue(AppDriver.module(nav) instanceof NewsModule);
	}
}

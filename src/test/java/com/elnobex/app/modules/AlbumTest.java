package com.elnobex.app.modules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.album.pages.AlbumListPage;
import com.elnobex.app.modules.smartphone.photogallery.fragments.PhotoGalleryCollageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private static String album(String id, String title, String nodes, String photos) {
		return "{\"id\": \"" + id + "\", \"title\": \"" + title + "\", \"subtitle\": \"\", \"cover\": \"images/t.png\", \"nodes\": ["
				+ nodes + "], \"photos\": " + photos + "}";
	}

	private static ListView list(Activity nav) {
		assertTrue(AppDriver.page(nav) instanceof AlbumListPage);
		return (ListView) AppDriver.page(nav).getView().findViewById(R.id.listview);
	}

	private static String title(Activity nav, int i) {
		return AppDriver.text(list(nav).getChildAt(i), R.id.module_album_title);
	}

	@Test
	public void nestedAlbumsLeafCollageViewerBackAndBackBackToTheTop() throws Exception {
		String leaves = album("a1", "Summer", "", PhotogalleryTest.photos(3)) + "," + album("a2", "Winter", "", PhotogalleryTest.photos(1));
		TestBundle bundle = new TestBundle("tabbar").module("al", "album", "{\"data\": {\"nodes\": ["
				+ album("a0", "Trips", leaves, "[]") + "]}}");
		PhotogalleryTest.addImages(bundle);
		bundle.install();
		Activity nav = new AppDriver().start();
		assertEquals("Trips", title(nav, 0));

		AppDriver.tapRow(list(nav), 0);
		assertEquals("Summer", title(nav, 0));
		assertNotNull(((ImageView) list(nav).getChildAt(0).findViewById(R.id.module_album_thumbnail)).getDrawable());
		list(nav).setSelection(1);
		AppDriver.idle(300);
		assertEquals("Winter", AppDriver.text(list(nav).getChildAt(0), R.id.module_album_title));
		AppDriver.tapRow(list(nav), 1);
		assertTrue(AppDriver.page(nav) instanceof PhotoGalleryCollageFragment);
		assertEquals(1, PhotogalleryTest.row(nav, 0).getChildCount());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		list(nav).setSelection(0);
		AppDriver.idle(300);
		AppDriver.tapRow(list(nav), 0);
		assertEquals(2, PhotogalleryTest.row(nav, 1).getChildCount());
		PhotogalleryTest.row(nav, 1).mFirstImage.performClick();
		AppDriver.idle(500);
		assertEquals(1, PhotogalleryTest.viewer(nav).getCurrentItem());
		assertEquals(3, PhotogalleryTest.viewer(nav).getAdapter().getCount());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertEquals(2, PhotogalleryTest.row(nav, 1).getChildCount());
		PhotogalleryTest.row(nav, 0).mFirstImage.performClick();
		AppDriver.idle(500);
		assertEquals(0, PhotogalleryTest.viewer(nav).getCurrentItem());
		nav.findViewById(R.id.back_back_button).performClick();
		AppDriver.idle(500);
		assertEquals("Trips", title(nav, 0));
	}
}

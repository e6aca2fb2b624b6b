package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.ui.core.library.VideoDetailPage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest {

	/** The page's video view and the content of the file it plays. */
	static VideoView video(View page) {
		return (VideoView) ((ViewGroup) page.findViewById(R.id.video_container)).getChildAt(0);
	}

	static String played(VideoView video) throws Exception {
		return FileUtils.readFileToString(new File(Uri.parse(shadowOf(video).getVideoURIString()).getPath()), "UTF-8");
	}

	@Test
	public void listOfPreviewsOpensTheDetailPlayingTheVideo() throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("v", "videogallery", "{\"data\": {\"videolist\": ["
				+ "{\"title\": \"Clip one\", \"description\": \"First clip\", \"videoId\": \"video/a.mp4\", \"previewImage\": \"images/t.png\"},"
				+ "{\"title\": \"Clip two\", \"description\": \"Second clip\", \"videoId\": \"video/b.mp4\", \"previewImage\": \"images/t.png\"}]}}")
				.file("video/a.mp4", "movie a").file("video/b.mp4", "movie b");
		PhotogalleryTest.addImages(bundle);
		bundle.install();
		Activity nav = new AppDriver().start();
		ListView list = (ListView) AppDriver.page(nav).getView().findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());
		assertEquals("Clip two", AppDriver.text(list.getChildAt(1), R.id.videogallery_title));
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.videogallery_thumbnail)).getDrawable());

		AppDriver.tapRow(list, 1);
		assertTrue(AppDriver.page(nav) instanceof VideoDetailPage);
		View detail = AppDriver.page(nav).getView();
		assertEquals("Clip two", AppDriver.text(detail, R.id.title));
		assertTrue(NewsTest.html(detail, R.id.description).contains("Second clip"));
		VideoView video = video(detail);
		assertEquals("movie b", played(video));
		video.start();
		assertTrue(video.isPlaying());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertFalse(video.isPlaying());
		assertSame(list, AppDriver.page(nav).getView().findViewById(R.id.listview));
	}
}

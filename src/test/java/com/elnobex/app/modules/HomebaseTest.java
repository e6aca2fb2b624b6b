package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.homebase.page.CreditsPage;
import com.elnobex.app.ui.core.library.PhotoDetailPage;
import com.elnobex.app.ui.core.library.VideoDetailPage;
import com.elnobex.app.ui.core.library.carousel.Carousel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomebaseTest {

	static final String LABELS = "\"labels\": {\"home_base_credits_made_by\": \"made by\", \"home_base_credits_copyrights\": \"All rights reserved\", "
			+ "\"home_base_credits_elnobex_credits_top\": \"Powered by\", \"home_base_credits_elnobex_credits_bottom\": \"Elnobex\"}";

	private Activity start(String type, String data) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("h", type, "{" + LABELS + ", \"data\": {\"title\": \"Welcome\", "
				+ "\"content\": \"<p>Hello <b>all</b></p>\", \"madeBy\": \"Acme\", " + data + "}}")
				.file("video/a.mp4", "movie a").file("video/b.mp4", "movie b");
		PhotogalleryTest.addImages(bundle);
		bundle.install();
		return new AppDriver().start();
	}

	/** The credits page that the about button opens, checked and left with back. */
	static View credits(Activity nav, Class<?> home) {
		nav.findViewById(R.id.about_button).performClick();
		AppDriver.idle(500);
		assertTrue(AppDriver.page(nav) instanceof CreditsPage);
		View page = AppDriver.page(nav).getView();
		assertEquals("Elnobex made by Acme", AppDriver.text(page, R.id.credits_title));
		assertEquals("All rights reserved", AppDriver.text(page, R.id.credits_subtitle));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertTrue(home.isInstance(AppDriver.page(nav)));
		return page;
	}

	@Test
	public void homeShowsTitleContentPhotosAndTheAboutButtonOpensTheCredits() throws Exception {
		Activity nav = start("home_base", "\"photos\": [\"images/t.png\", \"images/i.png\"], \"showAboutPage\": \"true\", \"credits\": \"true\"");
		assertTrue(AppDriver.page(nav) instanceof PhotoDetailPage);
		View home = AppDriver.page(nav).getView();
		assertEquals("Welcome", AppDriver.text(home, R.id.title));
		assertTrue(NewsTest.html(home, R.id.description).contains("<p>Hello <b>all</b></p>"));
		Carousel carousel = (Carousel) home.findViewById(R.id.images);
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
		assertEquals(View.VISIBLE, nav.findViewById(R.id.about_button).getVisibility());

		View credits = credits(nav, PhotoDetailPage.class);
		assertEquals("Powered by\nElnobex", AppDriver.text(credits, R.id.credits_powered_by_label));
		assertEquals(View.VISIBLE, credits.findViewById(R.id.credits_powered_by_logo).getVisibility());
		assertEquals(View.VISIBLE, nav.findViewById(R.id.about_button).getVisibility());
	}

	@Test
	public void homeWithVideosPlaysThemInTurnAndHidesAboutAndLogoAsSet() throws Exception {
		Activity nav = start("home_base", "\"photos\": [], \"videos\": [\"video/a.mp4\", \"video/b.mp4\"], \"showAboutPage\": \"false\", \"credits\": \"false\"");
		assertTrue(AppDriver.page(nav) instanceof VideoDetailPage);
		View home = AppDriver.page(nav).getView();
		assertEquals("Welcome", AppDriver.text(home, R.id.title));
		VideoView video = VideoGalleryTest.video(home);
		assertEquals("movie a", VideoGalleryTest.played(video));
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("movie b", VideoGalleryTest.played(video));
		assertEquals(View.GONE, nav.findViewById(R.id.about_button).getVisibility());

		nav.findViewById(R.id.about_button).setVisibility(View.VISIBLE);
		View credits = credits(nav, VideoDetailPage.class);
		assertEquals(View.GONE, credits.findViewById(R.id.credits_powered_by_logo).getVisibility());
	}
}

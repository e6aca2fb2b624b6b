package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.audiogallery.pages.AudioDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AudioGalleryTest {

	private static String track(String title, String file) {
		return "{\"title\": \"" + title + "\", \"author\": \"Band\", \"cover\": \"images/t.png\", \"album\": \"First album\", "
				+ "\"lyrics\": \"La la\", \"audioLink\": \"../" + file + "\"}";
	}

	private static MediaPlayer player(AudioDetailFragment page) throws Exception {
		Field field = AudioDetailFragment.class.getDeclaredField("mPlayerAudio");
		field.setAccessible(true);
		return (MediaPlayer) field.get(page);
	}

	private static String label(int ms) {
		return String.format("%d:%02d / 3:00", ms / 60000, ms / 1000 % 60);
	}

	@Test
	public void trackOpensThePlayerThatPlaysSeeksShowsLyricsAndStopsOnLeaving() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		TestBundle bundle = new TestBundle("tabbar").module("au", "audiogallery", "{\"data\": {\"audiolist\": ["
				+ track("Song one", "audio/a.mp3") + "," + track("Song two", "audio/b.mp3") + ","
				+ track("Song three", "images/stack.png") + "]}}")
				.file("audio/a.mp3", "sound a").file("audio/b.mp3", "sound b");
		PhotogalleryTest.addImages(bundle);
		bundle.install();
		Activity nav = new AppDriver().start();
		ListView list = (ListView) AppDriver.page(nav).getView().findViewById(R.id.list);
		assertEquals("Song two", AppDriver.text(list.getChildAt(1), R.id.title));
		assertEquals("Band", AppDriver.text(list.getChildAt(1), R.id.author));
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable());

		AppDriver.tapRow(list, 1);
		AudioDetailFragment page = (AudioDetailFragment) AppDriver.page(nav);
		View detail = page.getView();
		MediaPlayer player = player(page);
		assertEquals("Song two", AppDriver.text(detail, R.id.title));
		assertEquals("0:00 / 3:00", AppDriver.text(detail, R.id.time));

		detail.findViewById(R.id.play).performClick();
		AppDriver.idle(2500);
		assertTrue(player.isPlaying());
		SeekBar seek = (SeekBar) detail.findViewById(R.id.progressbar);
		assertEquals(180000, seek.getMax());
		assertTrue(seek.getProgress() >= 1000);
		detail.findViewById(R.id.play).performClick();
		AppDriver.idle(1500);
		assertFalse(player.isPlaying());
		assertEquals(player.getCurrentPosition(), seek.getProgress());
		assertEquals(label(seek.getProgress()), AppDriver.text(detail, R.id.time));

		int paused = seek.getProgress();
		seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		AppDriver.idle(300);
		assertEquals(seek.getProgress(), player.getCurrentPosition());
		assertEquals(paused + 9000, player.getCurrentPosition());

		assertEquals("First album", AppDriver.text(detail, R.id.album));
		assertEquals(View.GONE, detail.findViewById(R.id.lyrics).getVisibility());
		detail.findViewById(R.id.button_lyrics).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lyrics).getVisibility());
		detail.findViewById(R.id.button_lyrics).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.lyrics).getVisibility());

		detail.findViewById(R.id.play).performClick();
		assertTrue(player.isPlaying());
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertFalse(player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

		AppDriver.tapRow(list, 0);
		assertEquals("Song one", AppDriver.text(detail, R.id.title));
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
		assertEquals("0:00 / 3:00", AppDriver.text(detail, R.id.time));

		// a track file that the bundle lacks is played from the app's assets
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		AppDriver.tapRow(list, 2);
		assertEquals("Song three", AppDriver.text(detail, R.id.title));
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
	}
}

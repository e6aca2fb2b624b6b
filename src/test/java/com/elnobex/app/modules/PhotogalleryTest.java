package com.elnobex.app.modules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.modules.smartphone.photogallery.fragments.PhotoGalleryCollageFragment;
import com.elnobex.app.modules.smartphone.photogallery.views.ItemPhotoView;
import com.elnobex.app.modules.smartphone.photogallery.views.PinchImageView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotogalleryTest {

	/** Photos as the settings give them: a thumbnail and an image of the bundle each. */
	static String photos(int count) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			s.append(i > 0 ? "," : "").append("{\"id\": \"f").append(i).append("\", \"title\": \"Photo ").append(i)
					.append("\", \"description\": \"\", \"thumbnailUrl\": \"images/t.png\", \"imageUrl\": \"images/i.png\"}");
		}
		return s.append("]").toString();
	}

	static void addImages(TestBundle bundle) throws Exception {
		File png = new File("src/main/assets/application/icon/news.png");
		FileUtils.copyFile(png, new File(bundle.dir, "images/t.png"));
		FileUtils.copyFile(png, new File(bundle.dir, "images/i.png"));
	}

	private Activity start(int count, String hideMosaic) throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("g", "photogallery",
				"{\"data\": {\"hideMosaic\": \"" + hideMosaic + "\", \"photos\": " + photos(count) + "}}");
		addImages(bundle);
		bundle.install();
		return new AppDriver().start();
	}

	/** The collage's row (after the list's header view). */
	static ItemPhotoView row(Activity nav, int i) {
		assertTrue(AppDriver.page(nav) instanceof PhotoGalleryCollageFragment);
		ListView list = (ListView) AppDriver.page(nav).getView().findViewById(R.id.fields_list);
		return (ItemPhotoView) list.getChildAt(i + 1);
	}

	static ViewPager viewer(Activity nav) {
		assertTrue(AppDriver.page(nav) instanceof ImageScrollFragment);
		return (ViewPager) AppDriver.page(nav).getView().findViewById(R.id.view_pager_scroll_image);
	}

	static void swipe(ViewPager pager, int dx) {
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			pager.fakeDragBy(dx / 10f);
		}
		pager.endFakeDrag();
		AppDriver.idle(800);
	}

	/** Two fingers on a horizontal line move apart from one distance to the other. */
	static void pinch(View view, int fromSpan, int toSpan) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(finger(t, MotionEvent.ACTION_DOWN, 1, fromSpan));
		view.dispatchTouchEvent(finger(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(finger(t + i * 20, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / 10));
		}
		view.dispatchTouchEvent(finger(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
		view.dispatchTouchEvent(finger(t + 260, MotionEvent.ACTION_UP, 1, toSpan));
	}

	private static MotionEvent finger(long time, int action, int count, int span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = 200;
		}
		return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void collageOpensTheViewerAtThePhotoArrowsSwipesAndTapZoom() throws Exception {
		Activity nav = start(3, "false");
		assertEquals(1, row(nav, 0).getChildCount());
		assertEquals(2, row(nav, 1).getChildCount());
		assertNotNull(row(nav, 1).mSecondImage.getDrawable());

		row(nav, 1).mSecondImage.performClick();
		AppDriver.idle(500);
		ViewPager pager = viewer(nav);
		View screen = AppDriver.page(nav).getView();
		View left = screen.findViewById(R.id.module_photogallery_arrowLeft);
		View right = screen.findViewById(R.id.module_photogallery_arrowRight);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, right.getVisibility());

		swipe(pager, pager.getWidth());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, right.getVisibility());
		swipe(pager, -pager.getWidth());
		assertEquals(2, pager.getCurrentItem());
		left.performClick();
		left.performClick();
		AppDriver.idle(500);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		AppDriver.idle(500);
		assertEquals(1, pager.getCurrentItem());

		View photo = pager.findViewWithTag(1);
		assertNotNull(((ImageView) photo.findViewById(R.id.image)).getDrawable());
		photo.findViewById(R.id.image).performClick();
		AppDriver.idle(800);
		ViewGroup zoom = (ViewGroup) screen.findViewById(R.id.view_pager_scroll_image_zoom);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		PinchImageView pinch = (PinchImageView) zoom.getChildAt(0);
		assertNotNull(pinch.getDrawable());
		pinch(pinch, 100, 300);
		assertTrue(pinch.saveScale > 1.5f);
		pinch(pinch, 100, 300);
		pinch(pinch, 100, 300);
		assertEquals(4f, pinch.saveScale, 0.01f);
		pinch.performClick();
		AppDriver.idle(1500);
		assertEquals(View.INVISIBLE, zoom.getVisibility());

		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(500);
		assertEquals(1, row(nav, 0).getChildCount());
	}

	@Test
	public void collageGroupsSixPhotosInRowsOfTwoThreeOne() throws Exception {
		Activity nav = start(6, "false");
		assertEquals(2, row(nav, 0).getChildCount());
		assertNotNull(row(nav, 1).mThirdImage);
		assertEquals(1, row(nav, 2).getChildCount());
		row(nav, 2).mFirstImage.performClick();
		AppDriver.idle(500);
		assertEquals(5, viewer(nav).getCurrentItem());
	}

	@Test
	public void hideMosaicGoesStraightToTheViewer() throws Exception {
		Activity nav = start(2, "true");
		assertEquals(0, viewer(nav).getCurrentItem());
		assertEquals(2, viewer(nav).getAdapter().getCount());

		// a gallery without photos shows an empty viewer
		nav = start(0, "true");
		assertEquals(0, viewer(nav).getAdapter().getCount());
	}
}

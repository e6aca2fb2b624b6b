package com.elnobex.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.activity.drawer.DrawerActivity;
import com.elnobex.app.activity.stack.StackActivity;
import com.elnobex.app.activity.stack.StackDetailActivity;
import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.modules.smartphone.generic.ErrorModule;
import com.elnobex.app.modules.smartphone.generic.UndefinedModule;
import com.elnobex.app.modules.smartphone.more.MoreModule;
import com.elnobex.app.ui.core.tabbar.TabbarMoreButton;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Each navigation layout from the app's start: the first module shown, the others reached as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	static final String NEWS = "{\"data\": {\"layout\": \"list\", \"news\": []}}";
	static final String PAGES = "{\"data\": {\"nodes\": []}}";

	/** Writes a PNG of the given size into the bundle. */
	static void png(TestBundle bundle, String path, int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
		FileUtils.writeByteArrayToFile(new File(bundle.dir, path), out.toByteArray());
	}

	static String shown(Activity navigation) {
		return AppDriver.module(navigation).getTag();
	}

	@Test
	public void tabbarShowsFiveTabsAndTheRestInMore() throws Exception {
		TestBundle bundle = new TestBundle("tabbar");
		for (String id : new String[] { "a", "b", "c", "d", "e", "f", "g" }) {
			bundle.module(id, "b".equals(id) || "g".equals(id) ? "pages" : "news", "b".equals(id) || "g".equals(id) ? PAGES : NEWS);
		}
		ObjectNode b = (ObjectNode) bundle.app.get("layout").get("buttons").get(1);
		b.put("icon", "icon/wide.png");
		((ObjectNode) bundle.app.get("layout").get("buttons").get(5)).put("hidden", true);
		png(bundle, "icon/wide.png", 6, 3);
		bundle.install();

		Activity nav = new AppDriver().start();
		assertTrue(nav instanceof TabbarActivity);
		assertEquals("a", shown(nav));
		ViewGroup footer = (ViewGroup) nav.findViewById(R.id.footer);
		assertEquals(5, footer.getChildCount());
		assertTrue(footer.getChildAt(4) instanceof TabbarMoreButton);

		// the tab icon is the bundle's image
		ViewGroup tabB = (ViewGroup) footer.getChildAt(1);
		Bitmap icon = ((BitmapDrawable) ((ImageView) tabB.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(6, icon.getWidth());
		assertEquals(3, icon.getHeight());

		tabB.performClick();
		AppDriver.idle(500);
		assertEquals("b", shown(nav));

		footer.getChildAt(4).performClick();
		AppDriver.idle(500);
		assertTrue(AppDriver.module(nav) instanceof MoreModule);
		ListView more = (ListView) AppDriver.module(nav).getView().findViewById(R.id.moduleList);
		assertEquals(2, more.getAdapter().getCount());
		assertEquals("g", ((TextView) more.getChildAt(1).findViewById(R.id.title)).getText().toString());
		more.getChildAt(1).performClick();
		AppDriver.idle(500);
		assertEquals("g", shown(nav));

		// hidden buttons among the first ones leave their tabs to the next buttons
		TestBundle hidden = new TestBundle("tabbar");
		for (String id : new String[] { "a", "b", "c", "d", "e", "f" }) {
			hidden.module(id, "news", NEWS);
		}
		for (int i = 1; i <= 3; i++) {
			((ObjectNode) hidden.app.get("layout").get("buttons").get(i)).put("hidden", true);
		}
		hidden.install();
		nav = new AppDriver().start();
		assertEquals("a", shown(nav));
		footer = (ViewGroup) nav.findViewById(R.id.footer);
		assertEquals(4, footer.getChildCount());
		assertTrue(footer.getChildAt(3) instanceof TabbarMoreButton);
	}

	@Test
	public void drawerListsTheButtonsAndShowsTheTappedModule() throws Exception {
		TestBundle bundle = new TestBundle("pageslide").module("a", "news", NEWS).module("h", "news", NEWS).module("b", "pages", PAGES);
		((ObjectNode) bundle.app.get("layout").get("buttons").get(1)).put("hidden", true);
		bundle.install();

		Activity nav = new AppDriver().start();
		assertTrue(nav instanceof DrawerActivity);
		assertEquals("a", shown(nav));
		ListView drawer = (ListView) nav.findViewById(R.id.left_drawer);
		assertEquals(2, drawer.getAdapter().getCount());
		drawer.getChildAt(1).performClick();
		AppDriver.idle(500);
		assertEquals("b", shown(nav));
	}

	@Test
	public void stackListsTheModulesUnderItsImageAndOpensTheTappedOne() throws Exception {
		TestBundle bundle = new TestBundle("stack").module("a", "news", NEWS).module("b", "pages", PAGES)
				.file("json/1/stack/stack.json", "{\"image\": \"images/head.png\"}");
		png(bundle, "images/head.png", 8, 2);
		bundle.install();

		AppDriver app = new AppDriver();
		Activity nav = app.start();
		assertTrue(nav instanceof StackActivity);
		ListView list = (ListView) nav.findViewById(R.id.stack_modules);
		Bitmap head = ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(8, head.getWidth());
		assertEquals(2, head.getHeight());

		list.getChildAt(2).performClick();
		Activity detail = app.next(nav, 3000);
		assertTrue(detail instanceof StackDetailActivity);
		assertEquals("b", shown(detail));
		// asking again for the module shown keeps it
		assertTrue(AppDriver.show(detail, "b", "pages").isAdded());
	}

	@Test
	public void factoryShowsErrorForUnknownTypeAndUndefinedForSplashAndStack() throws Exception {
		new TestBundle("nolayout").module("x", "nosuch", "{}").module("s", "splashscreen", "{}").module("t", "stack", "{}").install();

		Activity nav = new AppDriver().start();
		assertTrue(AppDriver.module(nav) instanceof ErrorModule);
		TextView message = (TextView) AppDriver.module(nav).getView().findViewById(R.id.textView1);
		assertEquals("This module is not configured correctly.", message.getText().toString());
		assertTrue(AppDriver.show(nav, "s", "splashscreen") instanceof UndefinedModule);
		assertTrue(AppDriver.show(nav, "t", "stack") instanceof UndefinedModule);
	}

	@Test
	public void backAtTheFirstModuleConfirmsLeaving() throws Exception {
		new TestBundle("tabbar").module("a", "news", NEWS).module("b", "pages", PAGES).install();

		Activity nav = new AppDriver().start();
		nav.onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertFalse(nav.isFinishing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(300);
		assertTrue(nav.isFinishing());
	}
}

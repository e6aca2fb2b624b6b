package com.elnobex.app.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.ProgressBar;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.TestServer;
import com.elnobex.app.activity.DownloadActivity;
import com.elnobex.app.activity.SplashscreenActivity;
import com.elnobex.app.activity.StartActivity;
import com.elnobex.app.activity.nolayout.NoLayoutActivity;
import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.server.ElnobexServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The bundle's download at the first start and its background update at every start, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private ElnobexServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** StartActivity as it runs in an app built without a bundle in its assets (its check finds no index.html). */
	public static class NoAssetsStartActivity extends StartActivity {
		private final AssetManager mNoAssets = new AssetManager();

		@Override
		public AssetManager getAssets() {
			return mNoAssets;
		}
	}

	@Test
	public void firstStartWithoutAssetsBundleDownloadsItAndStartsFromIt() throws Exception {
		TestBundle bundle = served("nolayout");
		AppDriver app = new AppDriver();
		Activity start = Robolectric.buildActivity(NoAssetsStartActivity.class).setup().get();
		AppDriver.confirmNotice();
		Activity download = app.next(start, 8000);
		assertTrue(download instanceof DownloadActivity);

		runUpdate();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.download);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(files(bundle.dir).size(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(files(bundle.dir), files(currentUpdate()));

		Activity splash = app.next(download, 8000);
		assertTrue(splash instanceof SplashscreenActivity);
		assertTrue(app.next(splash, 8000) instanceof NoLayoutActivity);
	}

	@Test
	public void newerBundleIsDownloadedInBackgroundOfferedAndUsedFromTheNextStart() throws Exception {
		TestBundle bundle = served("nolayout");
		Activity navigation = new AppDriver().start();
		assertTrue(navigation instanceof TabbarActivity);

		Dialog restart = runUpdate();
		ProgressBar bar = (ProgressBar) navigation.findViewById(R.id.updateBar);
		assertEquals(files(bundle.dir).size(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
		assertNotNull(restart);
		restart.dismiss();

		assertTrue(new AppDriver().start() instanceof NoLayoutActivity);
	}

	@Test
	public void onlyAChangedOrInterruptedBundleIsDownloadedAgain() throws Exception {
		TestBundle bundle = served("nolayout");
		new AppDriver().start();
		runUpdate().dismiss();
		File first = currentUpdate();

		new AppDriver().start();
		assertNull(runUpdate());
		assertEquals(first, currentUpdate());
		assertEquals(1, first.getParentFile().list((dir, name) -> name.startsWith("update_")).length);

		File settings = new File(bundle.dir, "json/1/a/a.json");
		FileUtils.writeStringToFile(settings, "{\"changed\": true}", "UTF-8");
		settings.setLastModified(System.currentTimeMillis() + 5000);
		new AppDriver().start();
		runUpdate().dismiss(); // the restart offer (its Ok ends the process)
		assertNotEquals(first, currentUpdate());
		assertEquals("{\"changed\": true}", FileUtils.readFileToString(new File(currentUpdate(), "json/1/a/a.json"), "UTF-8"));

		// a download stopped after its second last file: the next start goes on from that file into the same folder
		List<String> files = files(bundle.dir);
		String lastSaved = files.get(files.size() - 2);
		AppDriver.preferences().edit()
				.putString(UpdateIntentService.getKey(UpdateIntentService.PREF_CURRENTLYUPDATING, AppDriver.APP_ID), "update_stopped")
				.putString(UpdateIntentService.getKey(UpdateIntentService.PREF_STATUS, AppDriver.APP_ID), "DOWNLOAD")
				.putString(UpdateIntentService.getKey(UpdateIntentService.PREF_LASTFILE, AppDriver.APP_ID), lastSaved).commit();
		new AppDriver().start();
		assertNotNull(runUpdate());
		assertEquals("update_stopped", currentUpdate().getName());
		assertEquals(files.subList(files.size() - 2, files.size()), files(currentUpdate()));

		// a download stopped before its first file was saved: the next start downloads every file
		ShadowDialog.getLatestDialog().dismiss();
		AppDriver.preferences().edit()
				.putString(UpdateIntentService.getKey(UpdateIntentService.PREF_CURRENTLYUPDATING, AppDriver.APP_ID), "update_killed")
				.putString(UpdateIntentService.getKey(UpdateIntentService.PREF_STATUS, AppDriver.APP_ID), "DOWNLOAD").commit();
		new AppDriver().start();
		assertNotNull(runUpdate());
		assertEquals("update_killed", currentUpdate().getName());
		assertTrue(currentUpdate().isDirectory());
		assertEquals(files, files(currentUpdate()));
	}

	@Test
	public void aBundleWithAFileThatFailedIsUsedAndDownloadedAgainAtTheNextStart() throws Exception {
		served("nolayout");
		// the server fails the bundle's icons, its first files
		server.handle("/update/1/files/icon/", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		new AppDriver().start();
		runUpdate().dismiss();
		assertTrue(new AppDriver().start() instanceof NoLayoutActivity);
		assertNotNull(runUpdate());
	}

	@Test
	public void unreachableServerLeavesTheAppOnWhatItHas() throws Exception {
		TestServer.freePort();
		new AppDriver().start();
		assertNull(runUpdate());
		assertNull(AppDriver.preferences().getString(UpdateIntentService.getKey(UpdateIntentService.PREF_APPDIR, AppDriver.APP_ID), null));
		assertTrue(new AppDriver().start() instanceof TabbarActivity);
	}

	/** A full bundle (the default one with a test layout and module) served by the stand-in at the app's update URL. */
	private TestBundle served(String layout) throws Exception {
		TestBundle bundle = new TestBundle(layout);
		FileUtils.copyDirectory(new File("src/main/assets/application"), bundle.dir);
		bundle.module("a", "news", "{\"data\": {\"layout\": \"list\", \"news\": []}}");
		bundle.file("json/1/application.json", bundle.app.toString());
		server = TestServer.start(bundle.dir);
		return bundle;
	}

	/**
	 * Runs the update service that the app started (an IntentService: Robolectric does not run it by itself);
	 * returns the dialog that it makes the app show (the restart offer), if any.
	 */
	private static Dialog runUpdate() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		Intent intent = null;
		for (int i = 0; i < 50 && intent == null; i++) {
			AppDriver.idle(100);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(UpdateIntentService.class.getName(), intent.getComponent().getClassName());
		UpdateIntentService service = Robolectric.buildService(UpdateIntentService.class, intent).create().get();
		Method handle = UpdateIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
		AppDriver.idle(500);
		Dialog after = ShadowDialog.getLatestDialog();
		return after != before && after.isShowing() ? after : null;
	}

	/** The update folder that the app uses from its next start. */
	private static File currentUpdate() {
		String name = AppDriver.preferences().getString(UpdateIntentService.getKey(UpdateIntentService.PREF_APPDIR, AppDriver.APP_ID), null);
		assertNotNull(name);
		return new File(new File(RuntimeEnvironment.getApplication().getDir("elnobex", 0), "bundle_" + AppDriver.APP_ID), name);
	}

	private static List<String> files(File dir) {
		List<String> paths = new ArrayList<String>();
		for (File file : FileUtils.listFiles(dir, null, true)) {
			paths.add(dir.toURI().relativize(file.toURI()).getPath());
		}
		Collections.sort(paths);
		return paths;
	}
}

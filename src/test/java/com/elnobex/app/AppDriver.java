package com.elnobex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import com.elnobex.app.activity.SplashscreenActivity;
import com.elnobex.app.activity.StartActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.app.services.events.ChangeModuleEvent;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a user starts it: StartActivity, the splash, then the navigation
 * activity; an app bundle can be installed first where an update puts it.
 */
public class AppDriver {

	public static final String APP_ID = "1";
	public final List<Activity> activities = new ArrayList<Activity>();

	/** Lets the main looper and the background tasks run for about the given time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	public static SharedPreferences preferences() {
		Application app = RuntimeEnvironment.getApplication();
		return RoboGuice.getBaseApplicationInjector(app).getInstance(SharedPreferences.class);
	}

	/** Installs a bundle folder (the content of an "application" folder) as the update named updateName. */
	public static void install(File bundle, String updateName) throws IOException {
		File base = new File(RuntimeEnvironment.getApplication().getDir("elnobex", 0), "bundle_" + APP_ID);
		FileUtils.copyDirectory(bundle, new File(base, updateName));
		preferences().edit().putString(UpdateIntentService.getKey(UpdateIntentService.PREF_APPDIR, APP_ID), updateName).commit();
	}

	/** Starts the app from StartActivity and follows it to the navigation activity, which it returns. */
	public Activity start() {
		Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
		activities.add(current);
		Dialog notice = ShadowDialog.getLatestDialog();
		if (notice instanceof AlertDialog && notice.isShowing()) {
			((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		while (current instanceof StartActivity || current instanceof SplashscreenActivity) {
			current = next(current, 8000);
		}
		idle(500);
		return current;
	}

	/** Waits for the activity to start another one, then creates that one. */
	public Activity next(Activity from, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
			}
			idle(100);
		}
		return open(intent);
	}

	/** Creates and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			activities.add(activity);
			idle(300);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Switches the navigation activity to a module, as its buttons do. */
	public static Fragment show(Activity activity, String moduleId, String type) {
		RoboGuice.getInjector(activity).getInstance(EventManager.class).fire(new ChangeModuleEvent(moduleId, type));
		idle(500);
		return module(activity);
	}

	/** The fragment shown in the activity's module container. */
	public static Fragment module(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.module_container);
	}

	/** The page that the module shows now (its child fragment tagged with the module's current page). */
	public static Fragment page(Activity activity) {
		BaseFragment module = (BaseFragment) module(activity);
		return module.getChildFragmentManager().findFragmentByTag(module.currentPage);
	}

	/** Taps a row of a list that is laid out on screen, as a user does, then lets the app run. */
	public static void tapRow(AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " is not on screen");
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle(500);
	}
}

package com.elnobex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elnobex.app.activity.SplashscreenActivity;
import com.elnobex.app.activity.StartActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.app.services.events.ChangeModuleEvent;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a user starts it: StartActivity, the splash, then the navigation
 * activity; an app bundle can be installed first where an update puts it.
 */
public class AppDriver {

	public static final String APP_ID = "1";
	public final List<Activity> activities = new ArrayList<Activity>();
	/** The controller of the activity opened last. */
	public ActivityController<? extends Activity> controller;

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
		confirmNotice();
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
			controller = Robolectric.buildActivity(type, intent).setup();
			Activity activity = controller.get();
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

	/** Clicks the positive button of the alert dialog shown, if one is. */
	public static void confirmNotice() {
		Dialog notice = ShadowDialog.getLatestDialog();
		if (notice instanceof AlertDialog && notice.isShowing()) {
			((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	/** The view of the page that the module shows now. */
	public static View pageView(Activity activity) {
		return page(activity).getView();
	}

	/** The view of the module's last page that is not hidden. */
	public static View shownPage(Activity activity) {
		View shown = null;
		for (Fragment f : module(activity).getChildFragmentManager().getFragments()) {
			if (f != null && !f.isHidden() && f.getView() != null) {
				shown = f.getView();
			}
		}
		return shown;
	}

	/** The module's page of the tag, which must be there. */
	public static Fragment child(Fragment module, String tag) {
		Fragment page = module.getChildFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, page);
		return page;
	}

	/** The view of the module's page of the tag, which must be there. */
	public static View page(Fragment module, String tag) {
		return child(module, tag).getView();
	}

	/** The text of the TextView of the id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks the view, then lets the app run. */
	public static void click(View view) {
		view.performClick();
		idle(300);
	}

	/** Clicks a button of the latest alert dialog, then lets the app run. */
	public static void answer(int button) {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	/** The device's last known position, its GPS on. */
	public static void location(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The sensor of the type sends the values to its listeners. */
	public static void sense(SensorManager sensors, int type, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build());
	}
}

/*
 * Application object that lazily loads and caches the app configuration and merged message
 * strings, hands out visit ids, and records the latest activity lifecycle step. onCreate injects
 * members and, on API 14 and above, registers lifecycle callbacks. onTrimMemory at
 * TRIM_MEMORY_UI_HIDDEN sends an END tracking event, drops the visit id and sets wasInBackground,
 * and the next onActivityStarted that sees the flag sends INIT. The configuration and message
 * getters ask the file manager to check the stored update name before their first read and build
 * paths by placeholder replacement. checkAppDirectory picks the loading mode from a stored update
 * name and passes the bundle directory and mode to the file manager.
 */
package com.elnobex.app.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistItemPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class ElnobexApplication extends Application {

	/**
	 * flag to check whether next activity is first on from that application or
	 * not
	 */
	private static boolean wasInBackground = false;

	/**
	 * Null until setApplicationPojo is called or getApplicationPojo loads it from JSON.
	 */
	private ApplicationPojo mApplication;

	private Map<String, String> mMessages;

	private ELoadingMode mMode;

	private File mCacheDirectory;

	private static final String BUNDLE_PREFIX = "bundle_";

	/**
	 * Last lifecycle step seen for any activity; in this class it is only read for logging in
	 * onTrimMemory.
	 */
	private ActivityLifecycleStatus mStateOfLifecycle = ActivityLifecycleStatus.UNKNOW;

	// product id -> (quantity, PricelistItemPojo)
	public Map<String, Pair<Integer, PricelistItemPojo>> mProductOrders;

	public String currentModuleId;
	
	private String sessionId;
	/**
	 * Handed out by getIdVisit; set to null when the UI is hidden so the next visit gets a new id.
	 */
	private String idVisit;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {

		super.onCreate();

		RoboGuice.injectMembers(getApplicationContext(), this);

		// Lifecycle callbacks need API 14; below that the state stays UNKNOW and INIT is never
		// sent from here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

				@Override
				public void onActivityResumed(Activity activity) {
					Ln.d("onActivityResumed " + activity.getComponentName().toString());
					mStateOfLifecycle = ActivityLifecycleStatus.RESUME;
				}

				@Override
				public void onActivityPaused(Activity activity) {
					Ln.d("onActivityPaused " + activity.getComponentName().toString());
					mStateOfLifecycle = ActivityLifecycleStatus.PAUSE;
				}

				@Override
				public void onActivityStopped(Activity activity) {
					Ln.d("onActivityStopped " + activity.getComponentName().toString());
					mStateOfLifecycle = ActivityLifecycleStatus.STOP;
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					Ln.d("onActivitySaveInstanceState " + activity.getComponentName().toString());
				}

				@Override
				public void onActivityStarted(Activity activity) {
					Ln.d("onActivityStarted " + activity.getComponentName().toString());

					// Set by onTrimMemory; only the first start that finds it set sends INIT, then
					// it is cleared.
					if (ElnobexApplication.wasInBackground) {
						Ln.d("@@ Application came to foreground");
						ElnobexApplication.wasInBackground = false;
						
						TrackingService tracking = RoboGuice.getBaseApplicationInjector(ElnobexApplication.this).getInstance(TrackingService.class);
						tracking.onEvent("INIT", "", "", "", null);
					}
					
					mStateOfLifecycle = ActivityLifecycleStatus.START;
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					Ln.d("onActivityDestroyed " + activity.getComponentName().toString());
					mStateOfLifecycle = ActivityLifecycleStatus.DESTROY;
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					
					Ln.d("onActivityCreated " + activity.getComponentName().toString());
					
					if (ElnobexApplication.wasInBackground) {
						Ln.d("Application opened");
					}
					
					// Cleared on every activity creation, whether or not the app came from the
					// background.
					ElnobexApplication.wasInBackground = false;
					mStateOfLifecycle = ActivityLifecycleStatus.CREATE;
				}
			});

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {

		Ln.d("onTrimMemory -> level: " + level);
		Ln.d("mStateOfLifecycle: " + mStateOfLifecycle);

		// Other trim levels only log; this level means the process's UI is no longer visible.
		if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
			Ln.d("Application go to background or was closed");
			
			// If onEvent throws, idVisit is not reset, but wasInBackground is still set because it
			// sits after the try.
			try {
				TrackingService tracking = RoboGuice.getBaseApplicationInjector(ElnobexApplication.this).getInstance(TrackingService.class);
				tracking.onEvent("END", "", "", "", null);
				
				// recreate
				idVisit = null;
			}
			catch (Exception e) {
				Ln.e(e);
			}

			wasInBackground = true;
		}

		super.onTrimMemory(level);
	}

	public void setApplicationPojo(ApplicationPojo application) {
		mApplication = application;
	}

	public ApplicationPojo getApplicationPojo() {

		// Loaded once, then cached until setApplicationPojo replaces it. Example: with configAppId
		// 'demo' the file read is /json/demo/application.json.
		if (mApplication == null) {
			FilemanagerService fileManager = RoboGuice.getBaseApplicationInjector(this).getInstance(FilemanagerService.class);
			// before file manager will be used for first time
			// check if update was correctly downloaded
			fileManager.checkUpdateName(true);

			String content = fileManager.readFileAsString(this.expandAppMacro("/json/{idapplication}/application.json"));
			mApplication = (ApplicationPojo) JsonUtils.parseJson(content, ApplicationPojo.class);

		}
		return mApplication;
	}

	/**
	 * String.replace swaps every {idapplication} occurrence for the configAppId string resource.
	 */
	public String expandAppMacro(String input) {
		String appId = getResources().getString(R.string.configAppId);
		return input.replace("{idapplication}", appId);
	}

	private String expandLocaleMacro(String input, String locale) {
		return input.replace("{locale}", locale);
	}

	public void setMessages(Map<String, String> map) {
		this.mMessages = map;
	}

	public Map<String, String> getMessages() {
		// Built once by layering two files: English first, then the device-language file, whose
		// keys overwrite matching English ones. Each file holds an object keyed by its language
		// code. Example: en has ok=OK and cancel=Cancel, de has ok=Gut; on a German device the
		// result is ok=Gut, cancel=Cancel.
		if (mMessages == null) {

			FilemanagerService fileManager = RoboGuice.getBaseApplicationInjector(this).getInstance(FilemanagerService.class);
			// before file manager will be used for first time
			// check if update was correctly downloaded
			fileManager.checkUpdateName(true);

			String lang = "en";
			// When the device language is 'en', the same file is read and applied twice, giving
			// the same result as once.
			String deviceLender = Locale.getDefault().getLanguage();
			String defaultJson = null;
			String localizedJson = null;
			// Read failures are swallowed, leaving that JSON string null.
			try {
				defaultJson = fileManager.readFileAsString(this.expandLocaleMacro("/messages/messages_{locale}.json", lang));
			} catch (Exception e) {
			}
			try {
				localizedJson = fileManager.readFileAsString(this.expandLocaleMacro("/messages/messages_{locale}.json", deviceLender));
			} catch (Exception e) {
			}

			Map<String, Object> defaultMap = JsonUtils.parseJsonMap(defaultJson);
			Map<String, Object> localizedMap = JsonUtils.parseJsonMap(localizedJson);

			// we must convert because we need map<string,string> not map<string,
			// object>
			mMessages = new HashMap<String, String>();

			// default language is setted in messages-{default}.json
			if (defaultMap != null && defaultMap.size() > 0) {
				Map<String, Object> messages = (Map) defaultMap.get(lang);
				if (messages != null && messages.size() > 0) {
					for (Map.Entry<String, Object> item : messages.entrySet()) {
						// Values are cast to String, so a non-string value in the file throws
						// ClassCastException here.
						mMessages.put(item.getKey(), (String) item.getValue());
					}
				}
			}
			if (localizedMap != null && localizedMap.size() > 0) {
				Map<String, Object> messages = (Map) localizedMap.get(deviceLender);
				if (messages != null && messages.size() > 0) {
					for (Map.Entry<String, Object> item : messages.entrySet()) {
						mMessages.put(item.getKey(), (String) item.getValue());
					}
				}
			}

		}
		return mMessages;
	}

	public void setCacheDirectory(File cacheDirectory) {
		mCacheDirectory = cacheDirectory;
	}

	public File getCacheDirectory() {
		// When nothing was set, checkAppDirectory runs for its effect on the file manager; the
		// field itself is only assigned by setCacheDirectory.
		if (mCacheDirectory == null) {
			checkAppDirectory();
		}
		return mCacheDirectory;
	}

	public void setMode(ELoadingMode mode) {
		mMode = mode;
	}

	public ELoadingMode getMode() {
		return mMode;
	}

	/**
	 * Checks if a cached version of the app exists, if not tries to use default
	 * app from the assets directory
	 */
	private boolean checkAppDirectory() {

		Ln.d("Check if a cached version of the app exists");

		String filesAppPath = getFilesDir().getAbsolutePath() + "/elnobex/";

		// Mode 0 is MODE_PRIVATE; the bundle directory is 'bundle_' plus the configAppId inside
		// this one.
		File baseAppDirectory = getBaseContext().getDir("elnobex", 0);

		String mAppId = getResources().getString(R.string.configAppId);
		File appDirectory = new File(baseAppDirectory, BUNDLE_PREFIX + mAppId);

		SharedPreferences preferences = RoboGuice.getBaseApplicationInjector(this).getInstance(SharedPreferences.class);

		// A non-null update name stored for this app id is what selects INTERNAL loading.
		String updateName = preferences.getString(UpdateIntentService.getKey("_appdirectory", mAppId), null);

		ELoadingMode mLoadingMode = ELoadingMode.ASSETS;

		boolean wasUpdateDownloaded = false;

		// set appdirectory (for both resource types); the file manager keeps it as the cache directory
		FilemanagerService mFilemanager = RoboGuice.getBaseApplicationInjector(this).getInstance(FilemanagerService.class);
		// Set before the mode is decided, so the file manager gets the same directory in every
		// branch.
		mFilemanager.setAppDirectory(appDirectory);

		// check if an update bundle was stored
		if (updateName != null) {
			Ln.i("The cached version already exists");
			mLoadingMode = ELoadingMode.INTERNAL;
			wasUpdateDownloaded = true;
		} else {
			Ln.i("The cached version doesn't exists");

			File tmpBundle = new File(baseAppDirectory, BUNDLE_PREFIX + mAppId);
			if (!tmpBundle.exists()) {
				Ln.w("The default bundle doesn't exists");
				mLoadingMode = ELoadingMode.ASSETS;
				wasUpdateDownloaded = false;
			} else {
				mLoadingMode = ELoadingMode.ASSETS;
				tmpBundle.mkdir();
				Ln.d("tmpBundle.mkdir() absolutePath:" + tmpBundle.getAbsolutePath());
				Ln.d("tmpBundle installed");
			}

		}

		// The mode reaches the file manager in every case; the return value is true only when an
		// update name was stored.
		mFilemanager.setLoadingMode(mLoadingMode);

		return wasUpdateDownloaded;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	// created lazily, reset when the app goes to background
	public String getIdVisit() {
		// Sixteen random letters, made on the first request after start or after the UI was
		// hidden.
		if (idVisit == null) {
			idVisit = RandomStringUtils.randomAlphabetic(16);
		}
		return idVisit;
	}

	public void setIdVisit(String idVisit) {
		this.idVisit = idVisit;
	}

	public enum ActivityLifecycleStatus {
		UNKNOW, CREATE, START, RESUME, PAUSE, STOP, DESTROY
	}

}

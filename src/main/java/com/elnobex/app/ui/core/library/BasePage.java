/*
 * Base fragment for library pages: it holds the owning BaseFragment, gets the app services through
 * RoboGuice injection, and reads the app's tint name and colour from the application
 * configuration. Subclasses call loadSettings from onCreateView, which runs setup to fill mAppTint
 * and mAppColor and returns an inflater themed with a black no-title-bar theme; the tint fields
 * hold values only after that call. The instance is retained across configuration changes.
 */
package com.elnobex.app.ui.core.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import roboguice.event.EventManager;
import roboguice.fragment.RoboFragment;

public class BasePage extends RoboFragment {

	public BaseFragment mParent;
	protected Context mContext;

	@Inject protected ApplicationService mApplicationService;
	@Inject protected SettingsService mSettings;
	@Inject protected MessagesService mMessages;
	@Inject protected FilemanagerService mFileManager;
	@Inject protected EventManager mEventManager;

	protected String mAppTint;
	protected int mAppColor;

	protected static String dark = "dark", light = "light";
	protected static String mId;

	/**
	 * Set by loadSettings: true when the device runs an API level below 16, null until then.
	 */
	protected Boolean prev16SdkVersion;

	public BasePage(BaseFragment parent) {
		mParent = parent;
		mContext = getActivity();

		setRetainInstance(true);
	}

	protected LayoutInflater loadSettings(LayoutInflater inflater, Context context) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Black_NoTitleBar);
		prev16SdkVersion = Build.VERSION.SDK_INT < 16;
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

		setup();

		return localInflater;
	}

	protected void setup() {
		// Retrieve app settings
		ApplicationPojo appConfiguration = mApplicationService.getAppConfiguration();

		// Get tint variable
		mAppTint = appConfiguration.styles.tint;			
		// Color.parseColor throws IllegalArgumentException if the configured colour string is not
		// a recognised colour.
		mAppColor = Color.parseColor(appConfiguration.styles.color);
	}

	protected void setBackground(View v, Drawable drawable) {
		ViewUtils.setBackgroundCompat(v, drawable);
	}
	
	protected void changeOrientation(int orientation){
		getActivity().setRequestedOrientation(orientation);
	}

}

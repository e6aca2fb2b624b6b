package com.elnobex.app.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.pojo.PlacesPojo;
import com.elnobex.app.ui.core.smarttap.actions.BaseAction;
import com.elnobex.app.ui.core.smarttap.actions.CallAction;
import com.elnobex.app.ui.core.smarttap.actions.CallNotificationAction;
import com.elnobex.app.ui.core.smarttap.actions.ChangeModuleAction;
import com.elnobex.app.ui.core.smarttap.actions.EmailAction;
import com.elnobex.app.ui.core.smarttap.actions.GetDirectionAction;
import com.elnobex.app.ui.core.smarttap.actions.ShareAction;
import com.elnobex.app.ui.core.smarttap.actions.ShowOnMapAction;
import com.elnobex.app.ui.core.smarttap.actions.WeblinkAction;
import com.elnobex.app.ui.core.smarttap.events.SmarttapCallNotificationEvent;
import com.elnobex.app.utils.JsonUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.util.Ln;
import roboguice.util.RoboAsyncTask;

/**
 * This is the base fragment, all other fragment must extend this
 */
public abstract class BaseFragment extends RoboFragment {

	/**
	 * Called from the back button added by addBackActionbar.
	 */
	public interface IBackListener {
		public void onBack();
	}

	/**
	 * Argument key holding the id of the module this fragment was launched from
	 */
	public static final String LAUNCH_FROM_ID = "LAUNCH_FROM_ID";
	
	/**
	 * Argument key holding the type of the module this fragment was launched from
	 */
	public static final String LAUNCH_FROM_TYPE = "LAUNCH_FROM_TYPE";

	/**
	 * Key used to set the input params for a ppage on a Module
	 */
	public static final String INPUT_PARAMS = "input";

	// fragment data
	protected FragmentManager mFragmentmanager;
	private int mPrevPage;
	private boolean mReverseAnimation;
	private boolean mDisableAnimation;
	private String mJsonUrl;
	protected HashMap<String, Object> mInputParams;
	private int mCurrentPage;
	private BasePage mActivityResultPage;
	
	/**
	 * Id of the module this fragment was launched from
	 */
	public String mLaunchFromId;
	
	/**
	 * Type of the module this fragment was launched from
	 */
	public String mLaunchFromType;

	public String currentPage;

	/**
	 * settings of the fragment
	 */
	public HashMap<String, Object> mSettings;

	/**
	 * Current module configurationed
	 */
	public HashMap<String, Object> mModule;

	/**
	 * ID of the configurationed module
	 */
	public String mId;

	/**
	 * Type of the configurationed module
	 */
	public String mType;

	/**
	 * Title of the configurationed module
	 */
	public String mTitle;

	/**
	 * Alias of the configurationed module
	 */
	public String mAlias;

	@Inject
	public TrackingService mTracking;

	// external service
	/**
	 * Application service
	 */
	@Inject
	public ApplicationService mApplicationService;
	
	/**
	 * Messages service
	 */
	@Inject
	public MessagesService mMessagesService;
	
	/**
	 * event manager
	 */
	@Inject
	public EventManager mEventManager;

	/**
	 * Module settings service
	 */
	@Inject
	public SettingsService mSettingsService;

	/**
	 * file manager for get configurationed file on device
	 */
	@Inject
	public FilemanagerService mFilemanager;

	/**
	 * resource
	 */
	@InjectResource(R.string.configAppId)
	public String mAppId;
	
	/**
	 * resource
	 */
	@InjectResource(R.string.endpoint_notify_email)
	public String mEndpoint;

	/**
	 * Int used to distinguish the main module page
	 */
	private static final int MAIN_MODULE_PAGE = 0;
	
	/**
	 * Color of the app
	 */
	public int mAppColor;
	
	/**
	 * Tint of the app
	 */
	public String mAppTint;
	
	
	/**
	 * cached points configurationed on the fragment
	 */
	public List<MapPoi> mCachedPoints;
	
	/**
	 * cached route configurationed on the fragment
	 */
	public String mCachedRouteJson;
	
	/**
	 * cached place configurationed on the fragment
	 */
	public List<PlacesPojo> mCachedPlaces;

	/**
	 * Creates a module fragment of the given class and sets its module configuration.
	 * 
	 * @param module
	 *            module configuration
	 * @param clazz
	 *            The Fragment class used to show the module.
	 * @return the new fragment, or null if it can't be instantiated
	 * 
	 * @see SettingsService
	 * @see ApplicationService
	 */
	public static <T extends BaseFragment> T newInstance(HashMap<String, Object> module, Class<FormModule> clazz) {
		// clazz needs an accessible no-argument constructor. If it has none, the error is logged
		// and null is returned.
		try {
			T m = null;
			m = (T) clazz.newInstance();
			m.setModule(module);
			return m;

		} catch (java.lang.InstantiationException e) {
			Ln.e(e);
		} catch (IllegalAccessException e) {
			Ln.e(e);
		}

		return null;
	}

	/**
	 * Configurationes this fragment.
	 * 
	 * @param module
	 *            module configuration
	 */
	@Deprecated
	public BaseFragment(HashMap<String, Object> module) {
		setModule(module);
	}

	public void setModule(HashMap<String, Object> module) {
		mModule = module;

		// Any module change resets the animation flags and returns to the main page. mPrevPage is
		// left as it was.
		mReverseAnimation = false;
		mDisableAnimation = false;

		mCurrentPage = MAIN_MODULE_PAGE;

		if (mModule != null) {
			// Each of these values must be a String or null; any other type throws
			// ClassCastException.
			mJsonUrl = (String) module.get("url");
			mId = (String) module.get("id");
			mType = (String) module.get("type");
			mTitle = (String) module.get("name");
			mAlias = (String) module.get("alias");
		}

	}

	/**
	 * Shows the notification body as a toast
	 * 
	 * @param event
	 *            {@link SmarttapCallNotificationEvent}
	 */
	public void openNotificationDialog(@Observes SmarttapCallNotificationEvent event) {
		// RoboGuice calls this for every SmarttapCallNotificationEvent fired while the fragment is
		// registered.
		Toast.makeText(getActivity(), event.body, Toast.LENGTH_LONG).show();
	}

	/**
	 * configurationes the layout inflater for set a dark theme
	 * 
	 * @param inflater
	 *            {@link LayoutInflater}
	 * @param container
	 *            {@link Context}
	 * @return {@link LayoutInflater} Description
	 */
	protected LayoutInflater loadSettings(LayoutInflater inflater, Context container) {
		// Views inflated through the returned inflater use the dark, title-less theme, whatever
		// the activity theme is.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Black_NoTitleBar);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		final BaseFragment bf = this;
		ModuleParseAsynch rat = new ModuleParseAsynch(container, new ISettingsListener() {

			@Override
			public void onLoaded(HashMap<String, Object> settings) {
				// The listener runs in onSuccess after parsing. mSettings must be set first
				// because setupAlias reads it, and the alias must be final before onShowModule
				// reports the page view with it. A failed parse arrives here as null, so
				// onSettingsLoaded must accept null settings.
				mSettings = settings;
				setupAlias();
				bf.onSettingsLoaded(settings);
				bf.handleInputParams();
				bf.setupActionbar();
				bf.handleSmarttap();
				bf.onShowModule();
			}
		});
		rat.execute();
		// This runs on the calling thread right after the task starts. onSuccess is delivered on
		// the main thread, so when this method runs there, mAppColor and mAppTint are set before
		// handleSmarttap builds actions that use them.
		locadCommonValue();
		return localInflater;
	}
	
	private void setupAlias(){
		// A missing or empty alias in the settings falls back to the module type, replacing any
		// alias set from the module configuration.
		if (mSettings != null && (mSettings.get("alias") != null && !"".equals(mSettings.get("alias")))) {
			mAlias = (String) mSettings.get("alias");
		} else {
			mAlias = mType;
		}
	}

	/**
	 * Reports the page view with the id, the resolved alias and the title.
	 */
	public void onShowModule(){
		mTracking.onPageView(mId, mAlias, mTitle);
		
	}
	
	protected void locadCommonValue(){
		ApplicationPojo appConfiguration = mApplicationService.getAppConfiguration();
		mAppTint = appConfiguration.styles.tint;
		// Color.parseColor throws IllegalArgumentException on a format it does not know, e.g.
		// "#FF0000" gives 0xFFFF0000 but "red1" throws.
		mAppColor = Color.parseColor(appConfiguration.styles.color);
	}
	
	protected abstract void onSettingsLoaded(HashMap<String, Object> settings);

	/**
	 * Asynchronous task used to parse the module settings JSON configurationuration.
	 */
	private class ModuleParseAsynch extends RoboAsyncTask<HashMap<String, Object>> {

		private ISettingsListener mListener;

		ModuleParseAsynch(Context context, ISettingsListener listener) {
			super(context);
			mListener = listener;
		}

		@Override
		public HashMap<String, Object> call() throws Exception {
			// Any read or parse failure is logged and yields null rather than an exception, so the
			// listener always runs, even when the settings file is missing or malformed.
			HashMap<String, Object> settings = null;
			try {
				String jsonToParse = mFilemanager.readFileAsString(mApplicationService.expandMacro(mJsonUrl));
				settings = JsonUtils.parseJsonMap(jsonToParse);
			} catch (Exception e) {
				Ln.e(e);
			}
			return settings;
		}

		protected void onSuccess(HashMap<String, Object> configuration) throws Exception {
			mListener.onLoaded(configuration);
		}

	}

	private interface ISettingsListener {
		public void onLoaded(HashMap<String, Object> configuration);
	};

	/**
	 * Sets the current page.
	 * 
	 * @param page
	 *            the new current page
	 */
	public void setCurrentPage(int page) {
		// Only one step of history is kept. Two calls in a row lose the earlier page.
		mPrevPage = mCurrentPage;
		mCurrentPage = page;
	}

	/**
	 * @return the currently active page
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Return the last selected page (used from back)
	 */
	public int getPrevPage() {
		return mPrevPage;
	}

	/**
	 * add a new page
	 * 
	 * @param page
	 *            {@link BasePage}
	 */
	public void pushPage(BasePage page, String tag) {
		pushPage(page, tag, false);
	}

	public void pushPage(BasePage page, String tag, boolean forceNew) {
		mFragmentmanager = getChildFragmentManager();
		FragmentTransaction transaction = mFragmentmanager.beginTransaction();

		Ln.d("[CHANGEPAGE] DISABLE: " + mDisableAnimation + " REVERSE: " + mReverseAnimation);

		// Both animation flags apply to one transaction only and are reset below. Callers must set
		// them right before each page change.
		if (!mDisableAnimation) {
			if (!mReverseAnimation) {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
		mReverseAnimation = false;
		mDisableAnimation = false;

		// nasconde la "pagina" corrente
		Fragment currentFragmentPage = mFragmentmanager.findFragmentByTag(currentPage);
		Fragment nextFragmentPage = mFragmentmanager.findFragmentByTag(tag);
		if (currentFragmentPage != null) {
			Ln.d("@@ hide page tag " + currentFragmentPage.getTag());
			transaction.hide(currentFragmentPage);
		}

		// An existing fragment with this tag is shown again, and the page argument is not added.
		// With forceNew a new fragment is added even if one with the same tag exists.
		if (!forceNew && nextFragmentPage != null) {
			transaction.show(nextFragmentPage).commitAllowingStateLoss();
			currentPage = tag;
		} else {
			transaction.add(R.id.pageContainer, page, tag);
			currentPage = tag;

			try {
				// commitAllowingStateLoss lets the change go through after the state has been
				// saved, at the cost of it being lost if the activity is recreated.
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {

			}
		}

		// The action bar is set from the parent of the page argument, even when an already
		// existing fragment was shown instead.
		if(page.mParent != null){
			page.mParent.setupActionbar();
		}

		// After any navigation, a page registered for results no longer receives them.
		mActivityResultPage = null;

		// Lets the new page rotate freely, whatever orientation the previous page requested.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	protected Fragment getCachedPage(String tag) {
		return getChildFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Show a page already saved in the child fragment manager
	 * 
	 * @param tag
	 *            tag of the page
	 * @return boolean true if page is cached
	 */
	public boolean cachedPage(String tag) {
		boolean isCached = false;
		mFragmentmanager = getChildFragmentManager();
		FragmentTransaction transaction = mFragmentmanager.beginTransaction();

		Ln.d("[CHANGEPAGE] DISABLE: " + mDisableAnimation + " REVERSE: " + mReverseAnimation);

		if (!mDisableAnimation) {
			if (!mReverseAnimation) {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
		// The animation flags are consumed even when no cached page is found.
		mReverseAnimation = false;
		mDisableAnimation = false;

		// nasconde la "pagina" corrente
		Fragment currentFragmentPage = mFragmentmanager.findFragmentByTag(currentPage);
		Fragment nextFragmentPage = mFragmentmanager.findFragmentByTag(tag);

		if (currentFragmentPage != null) {
			transaction.hide(currentFragmentPage);
		}

		// If no fragment has this tag, the current page is still hidden and nothing is shown, so
		// the caller must push a new page when this returns false. The tagged fragment must be a
		// BasePage.
		if (nextFragmentPage != null) {
			transaction.show(nextFragmentPage);

			currentPage = tag;
			isCached = true;
			if (((BasePage) nextFragmentPage).mParent != null) {
				((BasePage) nextFragmentPage).mParent.setupActionbar();
			}
		} else {
			mActivityResultPage = null;

			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
		transaction.commitAllowingStateLoss();

		return isCached;
	}

	/**
	 * dump the json into a value as string
	 * 
	 * @param settings
	 *            {@link Object}
	 */
	protected void dumpSettings(Object settings) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String s = mapper.writeValueAsString(settings);

			Ln.d(s);
		} catch (Exception e) {
		}
	}

	/**
	 * Show the action bar relative to this fragment, using the fragment title mTitle.
	 */
	public void setupActionbar() {
		setupActionbar(mTitle);
	}

	/**
	 * Show the action bar with the given title.
	 * 
	 * @param title
	 *            string to be used as action bar fragment title.
	 */
	public void setupActionbar(String title) {
		mEventManager.fire(new ChangeActionbarLayout(title));
	}

	/**
	 * Show a custom action bar with a back button (used to go back), without a title.
	 * 
	 * @param iBackListener
	 *            listener used to handle click on back button.
	 */
	@SuppressLint("UseSparseArrays")
	protected void addBackActionbar(final IBackListener iBackListener) {
		addBackActionbar(iBackListener, null);
	}

	/**
	 * Add an action bar with a back button and a title.
	 * 
	 * @param iBackListener
	 *            listener used to handle click on back button.
	 * @param title
	 *            text title to be used.
	 */
	@SuppressLint("UseSparseArrays")
	protected void addBackActionbar(final IBackListener iBackListener, String title) {
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener the back button does nothing.
				if (iBackListener != null) {
					iBackListener.onBack();
				}
			}
		});

		mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_back, actions));
	}

	protected void addChangeModuleBackActionbar(String title, final String moduleId, final String moduleType) {
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button opens the given module instead of the previous page.
				ChangeModuleEvent cme = new ChangeModuleEvent(moduleId, moduleType);
				mEventManager.fire(cme);
			}
		});

		mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_back, actions));
	}

	/**
	 * Set Reverse animation for back
	 */
	public void setReverseAnimation() {
		setReverseAnimation(true);
	}

	/**
	 * Set reverse animation for back
	 * 
	 * @param b
	 *            boolean
	 */
	public void setReverseAnimation(boolean b) {
		mReverseAnimation = b;
	}

	/**
	 * Disable animtion
	 */
	public void setDisableAnimation() {
		setDisableAnimation(true);
	}

	/**
	 * Disable animtion
	 * 
	 * @param b
	 *            boolean
	 */
	public void setDisableAnimation(boolean b) {
		mDisableAnimation = b;
	}

	/**
	 * configurationure the smart tap action
	 */
	public void handleSmarttap() {

		try {
			// Reads footer.configuration.actionList. A missing level throws a
			// NullPointerException, which the catch below turns into a hidden smarttap bar.
			Map<String, Object> footer = (Map<String, Object>) mSettings.get("footer");
			Map<String, Object> configuration = (Map<String, Object>) footer.get("configuration");
			List<Map<String, Object>> actionList = (List<Map<String, Object>>) configuration.get("actionList"); // Aprire matriosca di map

			List<BaseAction> actions = new ArrayList<BaseAction>();
			// A null or empty list hides the bar. Entries with unknown types are dropped, so a
			// list of only unknown types still shows the bar with no actions. getActivity() must
			// be a BaseActionbarActivity.
			if (actionList != null && actionList.size() > 0) {
				for (Map<String, Object> a : actionList) {
					BaseAction action = handleSmarttapAction(a);
					if (action != null) {
						actions.add(action);
					}
				}

				((BaseActionbarActivity) getActivity()).updateActions(actions);
				((BaseActionbarActivity) getActivity()).showSmarttap();
			} else {
				((BaseActionbarActivity) getActivity()).hideSmarttap();
			}
		} catch (Exception e) {
			Ln.e(e);
			((BaseActionbarActivity) getActivity()).hideSmarttap();
		}
	}

	
	@SuppressWarnings("unchecked")
	private BaseAction handleSmarttapAction(Map<String, Object> a) {
		// Returns null for a type matched by none of the branches below, and the caller skips it.
		String type = (String) a.get("type");
		BaseAction action = null;
		if ("email".equals(type)) {
			action = new EmailAction(getActivity(), (String) a.get("title"), (String) a.get("value"), mAlias, mTitle);
		} else if ("map".equals(type)) {
			// Coordinates must be numeric strings. A missing or non-numeric value throws out of
			// this method into handleSmarttap's catch, so one bad entry hides the whole bar.
			Double latitude = Double.valueOf((String) a.get("latitude")).doubleValue();
			Double longitude = Double.valueOf((String) a.get("longitude")).doubleValue();
			action = new ShowOnMapAction(getActivity(), (String) a.get("title"), mAppColor, latitude, longitude,
					mId, mAlias, mTitle);
		} else if ("link".equals(type)) {
			action = new WeblinkAction(getActivity(), (String) a.get("title"), (String) a.get("value"), mAlias, mTitle);
		} else if ("share".equals(type)) {
			// Shared value
			action = new ShareAction(getActivity(), (String) a.get("title"), mApplicationService.mAppName, mAlias,
					mTitle);
		} else if ("phone".equals(type)) {
			action = new CallAction(getActivity(), (String) a.get("title"), (String) a.get("value"), mAlias, mTitle);
		} else if ("phone_with_notification".equals(type)) {
			// "cc" must hold a List of strings; every other value is read as a String.
			action = new CallNotificationAction(getActivity(), mAppId, (String) a.get("title"), mAlias,
					mTitle, mId, (String) a.get("value"), (String) a.get("subject"), (String) a.get("body"),
					(String) a.get("enableCustom"), (List<String>) a.get("cc"), (String) a.get("to"),
					(String) a.get("popupText"), mAppTint, mEndpoint);
		} else if ("route".equals(type)) {
			Double latitude = Double.valueOf((String) a.get("latitude")).doubleValue();
			Double longitude = Double.valueOf((String) a.get("longitude")).doubleValue();
			action = new GetDirectionAction(getActivity(), (String) a.get("title"), mAppTint, mAppColor,
					latitude, longitude, mId, mAlias, mTitle);

		} else if ("goto".equals(type)) {
			action = new ChangeModuleAction(getActivity(), (String) a.get("title"), mId, mAlias, mTitle,
					(String) a.get("moduleId"), (String) a.get("moduleType"), mEventManager);
		}
		return action;
	}
	
	public void logEvent(String name, String categoryName, String label){
		mTracking.onEvent(name, categoryName, label);
	}
	
	protected void logTrackView(){
		// The default page name and the category both use the same "{MODID}#" plus title label.
		logTrackView("{MODID}#" + mTitle);
	}
	
	protected void logTrackView(String page){
		mTracking.onTrackView(mId, mAlias, page, "{MODID}#" + mTitle, "{MODID}#" + mTitle);
	}
	
	protected void logTrackView(String page, String category){
		mTracking.onTrackView(mId, mAlias, page, category, "{MODID}#" + mTitle);
	}
	
	public void goBack() {
	}

	public void registerPageForResult(BasePage activityResultPage) {
		mActivityResultPage = activityResultPage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The registered page gets the result before the fragment's own handling.
		if (mActivityResultPage != null) {
			mActivityResultPage.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void logMethod() {
		try {
			String methodName = getClass().getEnclosingMethod().getName();
			String className = getClass().getName();
			Ln.d("onActivity " + className + " " + methodName);
		} catch (Exception e) {
			Ln.e(e.getLocalizedMessage(), e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logMethod();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		logMethod();
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		logMethod();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		logMethod();
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		logMethod();
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		logMethod();
		super.onPause();
	}

	@Override
	public void onResume() {
		logMethod();
		super.onResume();
	}

	@Override
	public void onStart() {
		logMethod();
		super.onStart();
	}

	@Override
	public void onStop() {
		logMethod();
		super.onStop();
	}

	protected void handleInputParams() {
		Bundle args = getArguments();
		// Without arguments, both launch-from values become null.
		if (args != null) {
			mLaunchFromId = args.getString(LAUNCH_FROM_ID);
		} else {
			mLaunchFromId = null;
		}
		if (args != null) {
			mLaunchFromType = args.getString(LAUNCH_FROM_TYPE);
		} else {
			mLaunchFromType = null;
		}
	}

}

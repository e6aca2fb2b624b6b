/*
 * Common base for the app's screens. RoboGuice injects the shared services, the event manager and
 * configuration values from resources into each subclass instance during onCreate, so these fields
 * are null or default before super.onCreate returns. Subclasses read the fields directly and reach
 * the application object through getApplicationInstance.
 */
package com.elnobex.app.activity;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.TrackingService;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;
import roboguice.event.EventManager;
import roboguice.inject.InjectResource;

public class BaseActivity extends RoboFragmentActivity {

	@Inject
	protected ApplicationService mApplicationService;

	@Inject
	protected MessagesService mMessages;

	@Inject
	protected SettingsService mSettingsService;

	@Inject
	protected TrackingService mTracking;
	
	@Inject
	protected EventManager mEvent;
	
	@InjectResource(R.string.configAppName)
	public String mAppName;
	
	@InjectResource(R.string.configAppId)
	public String mAppId; 
	
	@InjectResource(R.bool.configHistoryEnabled)
	public boolean mHistoryEnabled; 
	
	@InjectResource(R.string.configUrl)
	public String mUrl;

	@InjectResource(R.string.configUpdateUrl)
	public String mUpdateUrl;

	@InjectResource(R.string.configCacheDir)
	public String mCacheDir; 
	
	@InjectResource(R.string.configGcmSenderid)
	public String mGcmSenderid; 
	
	@InjectResource(R.string.configGcmServer)
	public String mGcmServer; 
	
	@InjectResource(R.bool.configClearWebViewCacheOnExit)
	public boolean mClearWebViewCacheOnExit;
	
	
	
	/**
	 * Getter dell'istanza dell'applicazione.
	 * 
	 * @return the application instance
	 */
	protected ElnobexApplication getApplicationInstance() {
		// The cast holds only if the manifest declares ElnobexApplication as the application
		// class. Otherwise it throws ClassCastException.
		return (ElnobexApplication) getApplicationContext();
	}
	
	

}

/*
 * Base for services. It gives each subclass the context, the event manager, the asset manager,
 * shared preferences and configuration values read from string and boolean resources. All of these
 * are filled by RoboGuice member injection in the constructor, so they are ready once construction
 * returns. getApplication casts the application context to the app's own application class.
 */
package com.elnobex.app.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.event.EventManager;
import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectResource;

@ContextSingleton
public class BaseService {

    @Inject
    public BaseService(Context context) {
        // The context field is assigned only after injection returns.
        RoboGuice.injectMembers(context, this);
        this.context = context;
    }
    
    public Context context;

    @Inject
    protected EventManager mEvent;
    
    @Inject
    protected AssetManager mAssetManager;
    
    @InjectResource(R.string.configAppName)
    public String mAppName;
    
    @InjectResource(R.string.configAppId)
    public String mAppId;

    @InjectResource(R.string.configGcmSenderid)
    public String mGcmSenderid;

    @InjectResource(R.string.configGcmServer)
    public String mGcmServer;

    @InjectResource(R.string.configUpdateUrl)
    public String mUpdateUrl;

    @InjectResource(R.string.configUrl)
    public String mUrl;

    @InjectResource(R.bool.configClearWebViewCacheOnExit)
    public boolean mClearWebViewCacheOnExit;

    @InjectResource(R.bool.configHistoryEnabled)
    public boolean mHistoryEnabled;

    @Inject
    protected SharedPreferences mSharedPreferences;

    @InjectResource(R.string.configCacheDir)
    public String mCacheDir;

    
    /**
     * The cast fails unless the app's manifest declares this application class.
     */
    protected ElnobexApplication getApplication() {
        return ((ElnobexApplication) context.getApplicationContext());
    }
}

/*
 * Captures the default display's density and size once, at construction, and converts dp values to
 * pixels with that density. It also holds shared date-format and config-file constants.
 */
package com.elnobex.app.services;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.inject.Inject;

import java.text.SimpleDateFormat;

import roboguice.RoboGuice;
import roboguice.inject.ContextSingleton;

/**
 * Application preferences.
 */
@ContextSingleton
public class GlobalPreferences {
    
    @Inject WindowManager windowManagerService;

    public float densityScale;
    public int displayHeight;
    public int displayWidth;
    
    /**
     * Global preferences obtained from the default display metrics.
     * @param context activity context.
     */
    @Inject
    public GlobalPreferences(Context context) {
        // Injection must come first because the window manager field is read on the next lines.
        RoboGuice.injectMembers(context, this);
        
        DisplayMetrics metrics = new DisplayMetrics();
        windowManagerService.getDefaultDisplay().getMetrics(metrics);
        
        this.densityScale = metrics.density;
        this.displayHeight = metrics.heightPixels;
        this.displayWidth = metrics.widthPixels;
    }

    public int dpToPixels(int dps) {
        // Adding 0.5 before the int cast rounds to nearest for positive input: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 pixels.
        return (int)(dps * densityScale + 0.5f);
    }
    
    public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static SimpleDateFormat WS_DATE_FORMAT = 
        new SimpleDateFormat(DEFAULT_DATE_FORMAT);

    // assets config file.
    public static final String CONFIG_ASSETS_FILE = "settings.json";
}

/*
 * The shared base for the app's action-bar screens. On creation it clears stored module launch
 * info, builds a custom action bar coloured from the app configuration, applies the theme and
 * registers a local receiver for content-update broadcasts, and on first run it may offer a GPS
 * settings prompt. An AtomicBoolean set in onStart and cleared in onStop lets update broadcasts
 * touch the UI only while the activity is started. Subclasses drive a "smarttap" carousel:
 * updateActions installs a list of actions, the handle methods wire the title, next and previous
 * buttons, and a 1-based index picks the current action. On every resume it offers pending push
 * notifications one dialog at a time, and it saves each module's launch origin as JSON in shared
 * preferences.
 */
package com.elnobex.app.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnobex.app.GcmIntentService;
import com.elnobex.app.R;
import com.elnobex.app.activity.drawer.DrawerActivity;
import com.elnobex.app.activity.stack.StackDetailActivity;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.ModuleInfoPojo;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.IConstants;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.events.ChangeIconVisibilityEvent;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.events.SystemBackPressedEvent;
import com.elnobex.app.services.events.actionbar.HideActionbarLayout;
import com.elnobex.app.services.events.actionbar.ShowActionbarLayout;
import com.elnobex.app.services.system.ApplicationStylesPojo;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.activity.RoboActionBarActivity;
import com.elnobex.app.ui.core.library.GpsDialog;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.smarttap.actions.BaseAction;
import com.elnobex.app.utils.CreateBorder;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.elnobex.app.views.InfoDialogView;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectResource;
import roboguice.util.Ln;

/**
 * Abstract activity for sharing common stuff
 */
public abstract class BaseActionbarActivity extends RoboActionBarActivity implements IConstants {
    @Inject
    protected MessagesService mMessageService;
    @Inject
    protected SettingsService mSettingsService;
    @Inject
    protected TrackingService mTrackingService;
    @Inject
    protected ApplicationService mApplicationService;
    @Inject
    protected SharedPreferences mSharedPreferences;
    @Inject
    protected EventManager mEventManager;
    @Inject
    protected EventManager mEvent;

    protected LinearLayout mButtonsLeft;
    protected LinearLayout mButtonsRight;

    protected TextView mTitle;
    protected ProgressBar mUpdateBar;
    private ActionBar actionBar;
    private String mAppTint;
    /**
     * Actions cycled by the smarttap buttons; updateActions replaces the list and the click
     * handlers read it, so it must be set before the first click (the handlers call size() on it).
     */
    private List<BaseAction> mSmarttapActions;
    /**
     * 1-based position of the current action; valid values are 1..size while the list is
     * non-empty, and get(mSmarttapIndex - 1) converts it to a list index.
     */
    private int mSmarttapIndex;
    /**
     * Looked up lazily on the first title update and then reused.
     */
    private TextView mSmarttapButton;
    /**
     * Only assigned by hideSmarttap, so showSmarttap has no effect until hideSmarttap has looked
     * up the wrapper view.
     */
    protected View mSmarttap;
    protected String mCurrentModuleId;

    @InjectResource(R.string.configUrl)
    public String mUrl;
    @InjectResource(R.string.configUpdateUrl)
    public String mUpdateUrl;
    @InjectResource(R.string.configCacheDir)
    public String mCacheDir;
    @InjectResource(R.bool.configClearWebViewCacheOnExit)
    public boolean mClearWebViewCacheOnExit;
    @InjectResource(R.bool.configHistoryEnabled)
    public boolean mHistoryEnabled;
    @InjectResource(R.string.configAppId)
    public String mAppId;
    @InjectResource(R.string.configGcmSenderid)
    public String mGcmSenderid;
    @InjectResource(R.string.configGcmServer)
    public String mGcmServer;

    /**
     * Each concrete subclass decides how its smarttap controls are set up.
     */
    public abstract void handleSmarttap();

    /**
     * Read application name
     */
    @InjectResource(R.string.configAppName)
    public String mAppName;

    /**
     * Flag to check if the current activity is active or not.
     */
    private AtomicBoolean isActivityActive;

    /**
     * Progress events broadcast receiver.
     */
    protected BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isActivityActive stays null until the first onStart, so broadcasts arriving before
            // then or after onStop are dropped rather than touching views.
            if (isActivityActive == null || !isActivityActive.get()) {
                Ln.w("Activity not active, return");
                return;
            }

            String status = intent.getStringExtra("com.elnobex.app.update.STATUS");
            // Both conditions are needed: a COMPLETED status with UPDATED false or missing does
            // nothing, so the restart dialog appears only when new content was really installed.
            if ("COMPLETED".equals(status) && intent.getBooleanExtra("com.elnobex.app.update.UPDATED", false)) {
                onUpdateCompleted();
            }
            if ("PROGRESS".equals(status)) {
                // Missing extras default to 0, so a progress broadcast without counts shows an
                // empty bar with max 0.
                int current = intent.getIntExtra("com.elnobex.app.update.CURRENT", 0);
                int total = intent.getIntExtra("com.elnobex.app.update.TOTAL", 0);
                onUpdateProgress(current, total);
            }
        }
    };

    @Override
    protected void onStop() {
        // Clearing the flag before super stops the still-registered receiver from updating the UI;
        // the receiver itself is unregistered only in onDestroy.
        isActivityActive.set(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerUpdateReceiver, which runs once per onCreate through setupActionBar.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // The flag is created lazily on the first start and reused on later restarts.
        if (isActivityActive == null) {
            isActivityActive = new AtomicBoolean(true);
        } else {
            isActivityActive.set(true);
        }
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored module info is cleared before the action bar is built; both steps read
        // mApplicationService's configuration.
        resetAllModuleInfo();
        setupActionBar();
        // The prompt appears only when the GPS provider is off and the CHECK_GPS preference is
        // still false. The flag is then set to true whatever the user chooses, so, for example, a
        // first launch with GPS off shows the dialog, and every later onCreate sees the flag and
        // skips it.
        if (!isGpsEnabled() && !isCheckGpsDone()) {
            showGpsDialog(this.getResources().getString(R.string.api_seat_dialog_gps_body));
        }
        setIsCheckGpsDone(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupActionBar() {
        // updateActionBar and the show/hide handlers dereference actionBar, so it must be cached
        // before them.
        actionBar = getSupportActionBar();
        updateActionBar(mApplicationService.getAppName(), R.layout.actionbar_base);
        setStyle();
        // The receiver is registered here, once per activity creation, and unregistered in
        // onDestroy.
        registerUpdateReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public void updateActionBar(String title, Integer layout) {
        // The three shorter overloads all delegate to the four-argument version with null for the
        // missing pieces.
        updateActionBar(title, layout, (OnActionBarSetupEnds) null);
    }

    public void updateActionBar(String title, Integer layout, OnActionBarSetupEnds onActionBarSetupEnds) {
        updateActionBar(title, layout, null, (OnActionBarSetupEnds) onActionBarSetupEnds);
    }

    public void updateActionBar(String title, Integer layout, Map<Integer, View.OnClickListener> actions) {
        updateActionBar(title, layout, actions, null);
    }

    /**
     * Update actionbar
     *
     * @param title
     * @param layout
     * @param actions
     * @param onActionBarSetupEnds
     */

    public void updateActionBar(String title, Integer layout, Map<Integer, View.OnClickListener> actions, OnActionBarSetupEnds onActionBarSetupEnds) {
        // A null title keeps whatever the action bar currently shows.
        if (title == null) {
            title = (String) actionBar.getTitle();
        }

        actionBar.setTitle(title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Only the custom view is displayed, so the title and buttons come entirely from the given
        // layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(layout);
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        ColorDrawable color = new ColorDrawable(Color.parseColor(mApplicationService.getAppConfiguration().styles.color));
        actionBar.setBackgroundDrawable(color);

        // These views are looked up again on every call, after setCustomView, so the fields always
        // point into the most recently inflated layout.
        mTitle = (TextView) findViewById(R.id.actionbar_title);
        mButtonsLeft = (LinearLayout) findViewById(R.id.actionbar_list_left);
        mButtonsRight = (LinearLayout) findViewById(R.id.actionbar_list_right);
        mUpdateBar = (ProgressBar) findViewById(R.id.updateBar);

        mTitle.setText(title);
        mTitle.setSelected(true);
        mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        // Only the exact tint "dark" selects the dark theme and background; any other value,
        // including null, gets the light ones.
        if ("dark".equals(mApplicationService.getAppConfiguration().styles.tint)) {
            setTheme(R.style.ThemeDark);
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#2d292d"));
        } else {
            setTheme(R.style.ThemeLight);
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#fbf9f9"));
        }

        // Each entry maps a view id to its listener. A null listener hides the view, while a
        // non-null one makes it visible, except for a drawer button that isHideDrawer says to
        // hide. The wrapper always forwards clicks on the drawer button and forwards other clicks
        // only while actionBarEnabled() returns true.
        if (actions != null) {
            for (final Map.Entry<Integer, View.OnClickListener> action : actions.entrySet()) {
                View view = (View) findViewById(action.getKey());
                if (view != null) {
                    final View.OnClickListener listener = action.getValue();

                    if (listener == null) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        if (isHideDrawer(action.getKey())) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        view.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                Ln.d("" + action.getKey() + " "  + R.id.drawer_button + " " + (R.id.drawer_button != action.getKey()));
                                if (R.id.drawer_button == action.getKey()
                                    || actionBarEnabled()) {
                                	listener.onClick(v);
                                }
                            }
                        });
                    }
                }
            }
        }

        // The callback runs after the views are bound, so it can adjust them;
        // getActionBarEndListener builds one that does this.
        if (onActionBarSetupEnds != null) {
            onActionBarSetupEnds.call();
        }

    }

	/**
	 * Returns true only for the drawer button on an activity that is neither a DrawerActivity nor
	 * a StackDetailActivity. For example, drawer_button on a StackDetailActivity returns false, so
	 * the button stays visible.
	 */
	protected boolean isHideDrawer(Integer key) {
	    if (this instanceof DrawerActivity
	        || (this instanceof StackDetailActivity)
	        || key != R.id.drawer_button) {
	        return false;
	    }
	    return true;
	}

    /**
     * Handles ChangeIconVisibilityEvent from the RoboGuice event bus and toggles one view's
     * visibility by id.
     */
    public void onSystemBackEvent(@Observes ChangeIconVisibilityEvent event) {
        updatedIcon(event.id, event.showIcon);
    }

    private void updatedIcon(int id, boolean showIcon) {
        View v = (View) findViewById(id);
        // Ids missing from the current layout are ignored; INVISIBLE keeps the icon's space in the
        // layout.
        if (v != null) {
            if (showIcon) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Subclasses can override this to block every action-bar click except the drawer button's.
     */
    protected boolean actionBarEnabled() {
        return true;
    }

    public void setActionBarButtonVisibility(int id, int visibility) {
        View view = (View) findViewById(id);
        if (view != null) {
            // A missing view is ignored; visibility takes View.VISIBLE, INVISIBLE or GONE.
            view.setVisibility(visibility);
        }
    }

    public void onSystemBackEvent(@Observes SystemBackPressedEvent event) {
        // Calls the parent implementation directly, so an onBackPressed override in a subclass is
        // not run for this event.
        super.onBackPressed();
    }

    /**
     * Register the broadcast receiver listener
     */
    private void registerUpdateReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // with this action reach mUpdateReceiver.
        IntentFilter updateIntentFilter = new IntentFilter("com.elnobex.app.update.BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver,
                updateIntentFilter);
    }

    // Tints the base look for the views
    private void setStyle() {
        ApplicationStylesPojo styles = mApplicationService.getAppConfiguration().styles;

        // Status bar colouring needs API 21 (Lollipop) or higher; older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(styles.color));
        }

        // LIGHT picks a light platform theme. DARK records the tint and falls through to the
        // default branch's dark-action-bar theme. Any other tint leaves mAppTint unchanged (null
        // on first setup), and the dialogs and border colours below use it.
        switch (TintTheme.fromString(styles.tint)) {
            case LIGHT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTheme(android.R.style.Theme_Material_Light);
                } else {
                    setTheme(android.R.style.Theme_Light_NoTitleBar);
                }
                mAppTint = styles.tint;
                break;
            case DARK:
                mAppTint = styles.tint;
                // falls through to the default theme
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
                } else {
                    setTheme(android.R.style.Theme_Black_NoTitleBar);
                }
                break;
        }
    }

    public void onUpdateProgress(int current, int total) {
        // Total becomes the bar maximum; for example current 3 of total 10 draws the bar at 30%.
        mUpdateBar.setMax(total);
        mUpdateBar.setProgress(current);
        mUpdateBar.setVisibility(View.VISIBLE);
        Ln.i("Update PROGRESS " + current + " TOTAL " + total);
    }

    public void onUpdateCompleted() {
        // The bar is removed from the layout before the user is asked to restart.
        mUpdateBar.setVisibility(View.GONE);
        restartAppDialog();
    }

    private void restartAppDialog() {
        InfoDialogView dialog = InfoDialogView.getInstance(this, mApplicationService.getAppConfiguration().layout.tint);
        // The positive button restarts the app; the negative one only dismisses, and nothing is
        // scheduled.
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doRestartApp();
            }
        });

        dialog.setNegativeButton("Non adesso", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.createAlert();
        dialog.setTitle("Aggiornamento");
        dialog.setMessage("E' disponibile un nuovo aggiornamento gratuito. Vuoi riavviare l'App con i nuovi contenuti?");
        dialog.show();
    }

    protected void doRestartApp() {
        Intent mStartActivity = new Intent(this, StartActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
        // repeated restarts schedule only one launch.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm starts StartActivity about 100 ms after the process is killed by System.exit
        // on the next line; without the alarm the app would simply close.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    public ElnobexApplication getApplicationInstance() {
        // The cast requires the application class to be ElnobexApplication.
        return (ElnobexApplication) this.getApplicationContext();
    }

    protected void showGpsDialog(String body) {
        // Both buttons dismiss the dialog; only the positive one opens the system location
        // settings.
        android.content.DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        enableGps();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
                dialog.dismiss();
            }
        };

        // mAppTint styles the dialog; it may still be null when setStyle found neither LIGHT nor
        // DARK.
        GpsDialog dialog = new GpsDialog(mAppTint, clickListener, this, body, "Info");
        dialog.show(getFragmentManager(), "GpsDialog");
    }

    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location being on still counts as disabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void enableGps() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    protected void setIsCheckGpsDone(boolean checkGps) {
        // commit() writes synchronously, so the flag is already stored when the next activity's
        // onCreate reads it.
        mSharedPreferences.edit().putBoolean("CHECK_GPS", checkGps).commit();
    }

    protected boolean isCheckGpsDone() {
        return mSharedPreferences.getBoolean("CHECK_GPS", false);
    }

    /**
     * Update the list of actions related to the smarttap actions
     *
     * @param actions
     */
    public void updateActions(List<BaseAction> actions) {
        // The previous list is emptied before being replaced, and the index resets to the first
        // action.
        if (mSmarttapActions != null) {
            mSmarttapActions.clear();
        }
        mSmarttapActions = actions;
        mSmarttapIndex = 1;
        // With a null or empty list the title and arrows are left as they were.
        if (actions == null || actions.size() == 0) {
            // Do nothing...
        } else {
            // The smarttap index is 1-based
            setStarttapButtonTitle();

            View rightButton = findViewById(R.id.smarttap_right);
            View leftButton = findViewById(R.id.smarttap_left);

            // The arrows are shown only when there is more than one action; a single action hides
            // both.
            if (mSmarttapActions != null && mSmarttapActions.size() != 1) {
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
            }
        }
    }

    // Smarttap
    // -------------------------------------------------------------------------

    public void showSmarttap() {
        // Does nothing until hideSmarttap has stored the wrapper view.
        if (mSmarttap != null) {
            mSmarttap.setVisibility(View.VISIBLE);
        }
    }

    public void hideSmarttap() {
        // The wrapper is looked up here, and this lookup is what makes a later showSmarttap work.
        mSmarttap = findViewById(R.id.smarttap_wrapper);

        if (mSmarttap != null) {
            mSmarttap.setVisibility(View.GONE);
        }
    }

    /**
     * Set the smarttap button title from the currently selected action.
     */
    protected void setStarttapButtonTitle() {
        // An empty list leaves the previous title in place; otherwise index 1 shows element 0,
        // index 2 element 1, and so on.
        if (mSmarttapActions.size() != 0) {
            if (mSmarttapButton == null) {
                mSmarttapButton = (TextView) findViewById(R.id.smarttap_button);
            }
            BaseAction action = mSmarttapActions.get(mSmarttapIndex - 1);
            mSmarttapButton.setText(action.actionTitle);
        }
    }

    protected void handleClick() {
        TextView v = ((TextView) findViewById(R.id.smarttap_button));
        v.setTextColor(Color.parseColor("#FFFFFF"));
        v.setSelected(true);

        // A 1 dp border converted to pixels, drawn over the configured app colour in the tint's
        // border colour; the next and previous buttons use the same styling.
        int borderSize = ConvertDimesion.dpToPx(1, getResources());
        int background = Color.parseColor(mApplicationService.getAppConfiguration().getStyles().color);
        int border = mSettingsService.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        ViewUtils.setBackgroundCompat(v, CreateBorder.addBorder(background, border, borderSize));

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the currently selected action; an empty list makes the click do nothing.
                if (mSmarttapActions.size() != 0) {
                    BaseAction action = mSmarttapActions.get(mSmarttapIndex - 1);
                    action.handle();
                }
            }
        });
    }

    protected void handleSmarttapNext() {
        View v = findViewById(R.id.smarttap_right);

        int borderSize = ConvertDimesion.dpToPx(1, getResources());
        int background = Color.parseColor(mApplicationService.getAppConfiguration().getStyles().color);
        int border = mSettingsService.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        ViewUtils.setBackgroundCompat(v, CreateBorder.addBorder(background, border, borderSize));
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSmarttapActions.size() != 0) {
                    // Moves forward with wraparound: with 3 actions, index 3 becomes 4, which
                    // equals size + 1, so it returns to 1.
                    mSmarttapIndex += 1;
                    if (mSmarttapActions.size() + 1 == mSmarttapIndex) {
                        mSmarttapIndex = 1;
                    }
                    setStarttapButtonTitle();
                }
            }
        });
    }

    protected void handleSmarttapPrev() {
        View v = findViewById(R.id.smarttap_left);

        int borderSize = ConvertDimesion.dpToPx(1, getResources());
        int background = Color.parseColor(mApplicationService.getAppConfiguration().getStyles().color);
        int border = mSettingsService.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        ViewUtils.setBackgroundCompat(v, CreateBorder.addBorder(background, border, borderSize));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSmarttapActions.size() != 0) {
                    // Moves backward with wraparound: with 3 actions, index 1 becomes 0 and is
                    // reset to 3.
                    mSmarttapIndex -= 1;
                    if (mSmarttapIndex == 0) {
                        mSmarttapIndex = mSmarttapActions.size();
                    }
                    setStarttapButtonTitle();
                }
            }
        });
    }

    // App Exit
    // -------------------------------------------------------------------------

    protected void confirmAppExit() {
        // Styles the dialog with the current tint; on confirmation the activity finishes at once,
        // and the process is killed only when the tracking service reports the END event through
        // its callback.
        Ln.d("APP_TINT: " + mAppTint);
        DialogUtils.getAlertDialogBuilder(this, mAppTint).setTitle("Attenzione")
                .setMessage("Vuoi veramente uscire dall'App?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        mTrackingService.onEvent("END", "", "", "", new GenericListener() {
                            @Override
                            public void onCallback() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        finish();
                    }
                }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Callback run by updateActionBar once the custom view and listeners are in place.
     */
    public interface OnActionBarSetupEnds {
        public void call();
    }

    // -------------------------------------------------------------------------

    public boolean canChangeModule(boolean isCurrentModule)
    {
        // The default allows every module change; subclasses can override it to refuse.
        return true;
    }

    @Override
    protected void onResume() {
        // Pending notifications are checked on every resume, not only on first start.
        super.onResume();
        // Offer to show any pending notifications
        handlePendingNotifications();

    }

    protected void handlePendingNotifications() {

        // Keys are passed to CalendarUtility as the receive time and values are the message text.
        final Map<String, String> notifications = GcmIntentService.readNotifications(this);

        // Declining with "No" leaves the notifications stored, so they are offered again on the
        // next resume.
        if (notifications != null && notifications.size() > 0) {
            DialogUtils.getAlertDialogBuilder(this, mAppTint).setTitle(mAppName)
                    .setMessage("Hai ricevuto delle notifiche.\nVuoi visualizzarle?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Starts a chain of dialogs, one per notification.
                            showNotification(notifications.entrySet().iterator());
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    protected void showNotification(final Iterator<Map.Entry<String, String>> iterator) {
        // Ends the chain: stored notifications are cleared only after the last one has been
        // acknowledged. Closing a dialog without its button stops the chain without clearing, so
        // those notifications are offered again on the next resume.
        if (iterator == null || iterator.hasNext() == false) {
            // Clear notifications
            GcmIntentService.clearNotifications(this);
            return;
        }

        Map.Entry<String, String> entry = iterator.next();
        DialogUtils.getAlertDialogBuilder(this, mAppTint)
                .setTitle("Notifica ricevuta il " + CalendarUtility.getDateAndHourString(entry.getKey())).setMessage(entry.getValue())
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The recursion goes one level per OK press and uses the same iterator, so
                        // each notification is shown once in order.
                        showNotification(iterator);
                    }
                }).show();
    }

    public void onShowActionbar(@Observes ShowActionbarLayout event) {
        // Event-bus handlers let other components show or hide the whole action bar without
        // holding a reference to it.
        actionBar.show();
    }

    public void onHideActionbar(@Observes HideActionbarLayout event) {
        actionBar.hide();
    }

    /**
     * With isBack the drawer button becomes a visible back button, with its icon and text swapped;
     * otherwise its visibility follows isHideDrawer, as in updateActionBar.
     */
    protected OnActionBarSetupEnds getActionBarEndListener(final boolean isBack) {
        return new OnActionBarSetupEnds() {
            @Override
            public void call() {

                View drawerButton = findViewById(R.id.drawer_button);
                if (drawerButton != null) {
                    if (isBack) {
                        ((ImageView) drawerButton.findViewById(R.id.drawer_button_image)).setImageResource(R.drawable.icon_back);
                        ((TextView) drawerButton.findViewById(R.id.drawer_button_word)).setText(R.string.word_back);
                        drawerButton.setVisibility(View.VISIBLE);
                    } else {
                        if (isHideDrawer(R.id.drawer_button)) {
                            drawerButton.setVisibility(View.INVISIBLE);
                        } else {
                            drawerButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    protected void setupBundleInfo(ChangeModuleEvent event, Fragment module) {
        Ln.v("@@@@setup bundle info");
        // Arguments are set only when both origin fields are present; they replace any arguments
        // the fragment already had, and the same origin is saved under the event's id.
        if (event.fromId != null && event.fromType != null) {
            Bundle args = new Bundle();
            args.putString("LAUNCH_FROM_ID", event.fromId);
            args.putString("LAUNCH_FROM_TYPE", event.fromType);
            module.setArguments(args);
            storeModuleInfo(event.id, new ModuleInfoPojo(event.id, event.fromId, event.fromType));
        }
    }

    public void storeModuleInfo(String key, ModuleInfoPojo pojo) {
        ObjectMapper mapper = new ObjectMapper();
        // If serialization fails, the empty string is stored, and a later getModuleInfo fails to
        // parse it and returns null.
        String jsonInfo = "";

        try {
            jsonInfo = mapper.writeValueAsString(pojo);
            Ln.v("@@@@store info [" + jsonInfo + "] for key [" + key + "]");
        } catch (IOException e) {
            Ln.e(e.getStackTrace(), e);
        }

        // commit() writes synchronously before returning.
        mSharedPreferences.edit().putString(key, jsonInfo).commit();
    }

    public ModuleInfoPojo getModuleInfo(String key) {
        ModuleInfoPojo pojo = null;
        // Returns null both when the key is absent and when the stored JSON cannot be parsed.
        String jsonInfo = mSharedPreferences.getString(key, null);

        if (jsonInfo == null) {
            Ln.v("@@@@get info null for key [" + key + "]");
        } else {
            try {
                ObjectMapper mapper = new ObjectMapper();
                Ln.v("@@@@get info jsonInfo[ " + jsonInfo + " ]  for key: [" + key + "]");

                pojo = mapper.readValue(jsonInfo, ModuleInfoPojo.class);
            } catch (IOException e) {
                Ln.e(e.getStackTrace(), e);
            }
        }

        return pojo;
    }

    public void resetAllModuleInfo() {
        // Removes the stored entry for each configured layout button id. Since onCreate calls
        // this, those entries are cleared whenever any activity built on this class is created.
        List<LayoutButtonsPojo> keyList = mApplicationService.getAppConfiguration().layout.buttons;
        for (LayoutButtonsPojo k : keyList) {
            mSharedPreferences.edit().remove(k.id).commit();
        }
    }
}

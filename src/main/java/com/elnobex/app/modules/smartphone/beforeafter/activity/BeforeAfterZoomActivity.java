/*
 * Full-screen screen that shows the before and after images of one element, with all its data
 * passed in intent extras. onCreate inflates the layout, reads the extras, sets a close-only
 * action bar and then fills titles, tint colours and images. That order matters, because updateUI
 * and setupActionbar use the fields that setupExtra fills. It ignores smart-tap and
 * ChangeActionbarLayout events, so its own action bar is not replaced.
 */
package com.elnobex.app.modules.smartphone.beforeafter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import roboguice.event.EventManager;
import roboguice.event.Observes;

public class BeforeAfterZoomActivity extends BaseActionbarActivity {

	@Inject
	protected ApplicationService mApplicationService;
	@Inject
	protected FilemanagerService mFileManager;	
	@Inject
	protected SettingsService mSettings;	
	@Inject
	protected MessagesService mMessages;
	@Inject
	protected EventManager mEventManager;		

	/**
	 * Filled only by setupExtra; any extra the caller left out stays null.
	 */
	String mTitle, mId, mAppTint, mImageBefore, mImageAfter;


    /**
     * Keys that SideBySideDetail puts on the intent when its zoom view is tapped.
     */
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_IMAGE_AFTER = "IMAGE_AFTER";
    public static final String EXTRA_IMAGE_BEFORE = "IMAGE_BEFORE";
    public static final String EXTRA_TINT = "TINT";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_before_after_sidebyside_fullscreen);
		
		// Must run before the two calls below, which read mTitle, mId, mAppTint and the image
		// names.
		setupExtra();
		
		setupActionbar();
		
		updateUI();
	}
	
	private void updateUI() {
		TextView titleAfterView = (TextView)this.findViewById(R.id.before_after_title_after);
		TextView titleBeforeView = (TextView)this.findViewById(R.id.before_after_title_before);
		RelativeLayout titleBackgroundBefore = (RelativeLayout)this.findViewById(R.id.before_after_titleBgColor_before);
		RelativeLayout titleBackgroundAfter = (RelativeLayout)this.findViewById(R.id.before_after_titleBgColor_after);
		ImageView imageAfterView = (ImageView)this.findViewById(R.id.before_after_image_after);
		ImageView imageBeforeView = (ImageView)this.findViewById(R.id.before_after_image_before);
		
		// Labels come from MessagesService keys; both titles share one text colour and both
		// backgrounds one overlay colour, all taken from the tint passed in the extras.
		titleAfterView.setText(mMessages.getMessage("before_after_a"));
		titleBeforeView.setText(mMessages.getMessage("before_after_b"));
		titleBeforeView.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		titleAfterView.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		ViewUtils.setBackgroundCompat(titleBackgroundBefore, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));
		ViewUtils.setBackgroundCompat(titleBackgroundAfter, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));				
		// Images are fetched by FileManager using the module id and the image names from the
		// extras.
		mFileManager.getImage(mId, mImageBefore, imageBeforeView);
		mFileManager.getImage(mId, mImageAfter, imageAfterView);
	}

	private void setupActionbar() {
		Map<Integer, android.view.View.OnClickListener> actions = new HashMap<Integer, android.view.View.OnClickListener>();
		// The close layout's delete_button ends the activity through onBackPressed, so it gets the
		// same slide animation as the system back key.
		actions.put(R.id.delete_button, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		updateActionBar(mTitle,R.layout.actionbar_close,actions);
	}
	
	private void setupExtra() {
		Intent intent = getIntent();
		mAppTint = intent.getStringExtra(EXTRA_TINT);
		mId = intent.getStringExtra(EXTRA_ID);
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		mImageBefore = intent.getStringExtra(EXTRA_IMAGE_BEFORE);
		mImageAfter = intent.getStringExtra(EXTRA_IMAGE_AFTER);
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the finishing activity slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void handleSmarttap() {
		// We don't use the smarttap in this Activity
	}
	
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event) {
		// We don't call super so the action bar set up here is kept
	}	
}

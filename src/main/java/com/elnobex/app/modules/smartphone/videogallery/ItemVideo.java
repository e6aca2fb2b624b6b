/*
 * A row layout for a video gallery entry that sets its own theme when asked. When built from XML
 * it gets its members injected through RoboGuice. setAppStyle then finds its child views and
 * colours them. The title field is filled only by setAppStyle or setmTitle, so getmTitle returns
 * null before either runs.
 */
package com.elnobex.app.modules.smartphone.videogallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public class ItemVideo extends LinearLayout {
	@Inject EventManager event;
	private ImageView mImg_play;
	private TextView mTitle,mVideoId;
	private RelativeLayout mVideoWrapper;
	
	
	public ItemVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Injection is skipped in the layout editor preview, where isInEditMode is true.
		if (!isInEditMode())
			RoboGuice.injectMembers(context, this);
	}

	public TextView getmTitle() {
		return mTitle;
	}
	public void setmTitle(TextView mTitle) {
		this.mTitle = mTitle;
	}
	
	public TextView getmVideoId() {
		return mVideoId;
	}
	public void setmVideoId(TextView mVideoId) {
		this.mVideoId = mVideoId;
	}

	/**
	 * Finds the child views again on every call, so it works on recycled rows. The wrapper's
	 * background comes from the theme's tint.
	 */
	public void setAppStyle(String appTheme, SettingsService settings) {
		this.mImg_play = (ImageView) this.findViewById(R.id.img_videofile);
		this.mTitle = (TextView) this.findViewById(R.id.videogallery_title);
		this.mVideoWrapper = (RelativeLayout) this.findViewById(R.id.videogallery_relative);

		this.mVideoWrapper.setBackgroundColor(settings.getTintValue(appTheme,TintThemeParam.BACKGROUND_COLOR));
		
		// Only the exact string light picks the light style: translucent white behind black text.
		// Any other value gets translucent black behind white text and the dark play icon.
		if(appTheme.equals("light")){
			this.mTitle.setBackgroundColor(Color.parseColor("#ccffffff"));
			this.mTitle.setTextColor(Color.parseColor("#000000"));
			
			this.mImg_play.setImageResource(R.drawable.img_videofile_light);
		} else {
			this.mTitle.setBackgroundColor(Color.parseColor("#99000000"));
			this.mTitle.setTextColor(Color.parseColor("#ffffff"));
			
			this.mImg_play.setImageResource(R.drawable.img_videofile_dark);
		}
	}
	
	
}

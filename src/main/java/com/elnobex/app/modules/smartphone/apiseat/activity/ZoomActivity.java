/*
 * Full-screen image pager. It reads the image list, start position, id and title from the
 * launching Intent, builds a ScreenSlidePagerAdapterZoom over the images and scrolls to the
 * requested page. onCreate sets the content view and finds the pager first, then reads the extras.
 * The extras must come before the action bar and the adapter, because both use values that
 * setupExtra stores. The action bar back button, the inherited mButtonsLeft and the system back
 * key all just finish the activity.
 */
package com.elnobex.app.modules.smartphone.apiseat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ScreenSlidePagerAdapterZoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.util.Ln;

public class ZoomActivity extends BaseActionbarActivity {
	/**
	 * Extra keys callers must use when starting this activity. EXTRA_IMAGES is read as a String
	 * ArrayList and EXTRA_POSITION as an int.
	 */
	public static final String EXTRA_TINT = "TINT";
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_IMAGES = "IMAGES";
	public static final String EXTRA_POSITION = "POSITION";
	public static final String EXTRA_TITLE = "TITLE";
	
	String mAppTint;
	String mId;
	int mPosition;
	
    private ViewPager mPager;

    private ScreenSlidePagerAdapterZoom mAdapter;
    private String mTitleText;
    ArrayList<String> mImages;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_apiseat_models_detail_zoom);
		mPager = (ViewPager)findViewById(R.id.custom_pg_home_pager);
		setTitle("");
		setupExtra();
		addBackActionbar();
		updateUI();
	}
	
	private void updateUI() {
		mAdapter = new ScreenSlidePagerAdapterZoom(getSupportFragmentManager(), mImages, mId);
		mPager.setAdapter(mAdapter);
		// mPosition is 0 when the Intent carried no position extra, so the pager then opens on the
		// first image.
		mPager.setCurrentItem(mPosition);
	}
	
	private void setupExtra() {
		Intent intent = getIntent();
	    mAppTint = intent.getStringExtra(EXTRA_TINT);
	    mId = intent.getStringExtra(EXTRA_ID);
	    mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
	    mImages = intent.getStringArrayListExtra(EXTRA_IMAGES);
	    mTitleText = intent.getStringExtra(EXTRA_TITLE);
	    Ln.d("@@@@+"+mTitleText);
	    
	    // mButtonsLeft is inherited from BaseActionbarActivity; here it is given a listener that
	    // closes the activity.
	    mButtonsLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	//Mandatory functions
	@Override
	public void handleSmarttap() {
		
	}

	public void addBackActionbar() {
		Map<Integer, View.OnClickListener> listeners = new HashMap<Integer, View.OnClickListener>();
		listeners.put(R.id.back_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // mTitleText is only set inside setupExtra, which is why onCreate runs setupExtra before
        // this method.
        updateActionBar(mTitleText, R.layout.actionbar_back, listeners);
	}
	
	

}

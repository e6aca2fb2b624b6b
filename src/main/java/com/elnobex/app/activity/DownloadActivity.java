/*
 * Shows progress while UpdateIntentService downloads the app content, then initializes the
 * application and moves on to the splash screen. onCreate registers a local receiver before
 * starting the service, so early broadcasts are not lost. Broadcasts carry a status of PROGRESS
 * with current and total counts, or COMPLETED. On completion the loading mode is set to INTERNAL
 * before the application and message services are initialized. The ApplicationInitializedEvent
 * observer then starts SplashscreenActivity half a second later.
 */
package com.elnobex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.application.ELoadingMode;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.IConstants;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.app.services.events.ApplicationInitializedEvent;
import com.elnobex.app.services.exception.InitializeApplicationException;
import com.google.inject.Inject;

import java.io.File;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.layout_download)
public class DownloadActivity extends BaseActivity implements IConstants {


	@InjectView(R.id.download)
	ProgressBar mUpdateBar;
	
	@InjectView(R.id.text)
	TextView mText;
	
	@Inject
	FilemanagerService mFileManager;
	
	File cacheDirectory;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		registerUpdateReceiver();
		
		Intent updateIntent = new Intent(this, UpdateIntentService.class);
		startService(updateIntent);
	
	}
	
	private void registerUpdateReceiver() {
		// Only local broadcasts with this exact action reach mUpdateReceiver. Broadcasts sent
		// system-wide are not seen.
		IntentFilter updateIntentFilter = new IntentFilter("com.elnobex.app.update.BROADCAST");
		LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, updateIntentFilter); 
	}	
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}
	
	protected BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String status = intent.getStringExtra("com.elnobex.app.update.STATUS");
			// A missing status, or any status other than COMPLETED and PROGRESS, is ignored.
			if ("COMPLETED".equals(status)) {
				onUpdateCompleted();
			}
			if ("PROGRESS".equals(status)) {
				// Missing counts default to 0, which leaves the bar empty.
				int current = intent.getIntExtra("com.elnobex.app.update.CURRENT",0);
				int total = intent.getIntExtra("com.elnobex.app.update.TOTAL", 0);
				onUpdateProgress(current, total);
			}
		}
	};

	public void onUpdateProgress(int current, int total) {
		mText.setText(getString(R.string.download_in_progress));
		mUpdateBar.setProgress(current);
		mUpdateBar.setMax(total);
		mUpdateBar.setVisibility(View.VISIBLE);
		Ln.i("Update PROGRESS "+current+" TOTAL "+total);
	}
	
	public void onUpdateCompleted() {
		mText.setText(getString(R.string.download_starting_app));
		
		initializeApp();
	}

	private void initializeApp() {
		
		try {
			// Set before the initialization calls below, so they run with this loading mode in
			// effect.
			mFileManager.setLoadingMode(ELoadingMode.INTERNAL);
			mApplicationService.initializeApplication();
			mMessages.initializeMessages();
	
		} catch (InitializeApplicationException e) {
			Ln.e(e);
		}
	}
	
	/**
	 * Called after end of internal initialization
	 * 
	 * @param event
	 */
	public void onApplicationInitialized(@Observes ApplicationInitializedEvent event) {
		
		// Starts SplashscreenActivity after 500 ms on the thread that delivered the event. This
		// activity is not finished, so it stays beneath it in the back stack.
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	     		Intent intent = new Intent(DownloadActivity.this, SplashscreenActivity.class);
	     		startActivity(intent);
	         } 
	    }, 500); 		
		
	}
	
}

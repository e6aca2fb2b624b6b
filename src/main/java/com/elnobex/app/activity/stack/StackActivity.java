/*
 * Shows the application's visible modules as a list under a header image, and opens the chosen one
 * in StackDetailActivity. onCreate passes the layout and style configuration to setupStack, which
 * builds the list and header and starts a background read of the stack JSON. When that read
 * succeeds, onLoaded sets the header image and resizes it for the current orientation. mStackImage
 * is shared by setup, the loader callback and both configuration handlers, so it must exist before
 * the loader finishes.
 */
package com.elnobex.app.activity.stack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.smartphone.more.adapter.MoreListAdapter;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.IConstants;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.system.ApplicationLayoutPojo;
import com.elnobex.app.services.system.ApplicationStylesPojo;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.util.RoboAsyncTask;

/**
 * Root screen of the stack navigation; back from here asks to exit the app instead of closing
 * silently.
 */
@ContentView(R.layout.layout_stack)
public class StackActivity extends BaseActionbarActivity implements IConstants {

	/*-----------------------------------------------------------------
	 * MEMBERS
	 *-----------------------------------------------------------------*/
	
	private ListView 					mModules;
	/**
	 * Built from the non-hidden layout buttons only, so its positions do not match indexes in
	 * homeConf.buttons.
	 */
	private MoreListAdapter				mAdapter;
	/**
	 * Header row of mModules; its height is switched between the two constants below by
	 * orientation.
	 */
	private ImageView					mStackImage;
	
	/**
	 * Header heights in dp, converted to pixels with the current resources each time they are
	 * applied.
	 */
	private static final int 			MAIN_IMAGE_HEIGHT_PORT_DP = 240; 
	private static final int 			MAIN_IMAGE_HEIGHT_LAND_DP = 180; 
	

	/*-----------------------------------------------------------------
	 * LIFE CYCLE
	 *-----------------------------------------------------------------*/
	
	@Override
	public void onCreate(Bundle state) {
		
		// The base class must run first, since it provides mApplicationService and the content
		// view that the configuration reads and findViewById depend on.
		super.onCreate(state);
		
		// Retrieving configuration
		ApplicationLayoutPojo homeConf = mApplicationService.getAppConfiguration().layout;
		ApplicationStylesPojo stylesConf = mApplicationService.getAppConfiguration().styles;
		
		// Setting up stack
		setupStack(homeConf, stylesConf);
	}
	
	/**
	 * Builds the header, colors, divider and adapter, in that order, then starts the asynchronous
	 * load of the stack content.
	 */
	private void setupStack(ApplicationLayoutPojo homeConf, ApplicationStylesPojo stylesConf) {
		
		mStackImage = new ImageView(this);
		// AbsListView.LayoutParams are used because the image becomes a ListView header. The
		// portrait height is applied even in landscape until onConfigurationChanged runs.
		mStackImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, getResources())));
		mStackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		mModules = (ListView) findViewById(R.id.stack_modules);
		// The header is added before setAdapter, which older ListView versions require.
		mModules.addHeaderView(mStackImage);
		
		mStackImage.setBackgroundColor(mSettingsService.getTintValue(stylesConf.tint, TintThemeParam.BACKGROUND_COLOR));
		mModules.setBackgroundColor(mSettingsService.getTintValue(stylesConf.tint, TintThemeParam.BACKGROUND_COLOR));

		ColorDrawable separator = new ColorDrawable(mSettingsService.getTintValue(stylesConf.tint, TintThemeParam.BORDERS_COLOR));
		mModules.setDivider(separator);
		// One dp converted by truncation: density 1.5 gives 1 px, density 3.0 gives 3 px.
		mModules.setDividerHeight((int) (1.0f * getResources().getDisplayMetrics().density));

		// Filtering modules
		List<LayoutButtonsPojo> filteredButtons = new ArrayList<LayoutButtonsPojo>();
		// Buttons flagged hidden are dropped, so an all-hidden configuration shows only the
		// header.
		for (LayoutButtonsPojo button : homeConf.buttons) {
			if (!button.hidden) {
				filteredButtons.add(button);
			}
		}		
		
		mAdapter = new MoreListAdapter(this, mApplicationService, R.layout.module_more_item_stack, filteredButtons);
		mAdapter.setOnChangeModuleListener(onModuleChanged);
		mAdapter.enableDrawerModeSelector(true, false, TintTheme.fromString(stylesConf.tint));
		mModules.setAdapter(mAdapter);
		
		// Setting up title
		mTitle.setText(mApplicationService.getAppName());
		
		// Parsing stack content
		new ModuleParseAsynch(this, mApplicationService, "json/{idapplication}/stack/stack.json").execute();
	}

	@Override
	public void onBackPressed() {
		confirmAppExit();
	}

	/**
	 * Overridden with no body, so this screen does nothing for smarttap.
	 */
	@Override
	public void handleSmarttap() {
		
	}
	
	/**
	 * Reads and parses the stack JSON off the UI thread; onSuccess hands the map back to the
	 * activity on the UI thread.
	 */
	private class ModuleParseAsynch extends RoboAsyncTask<HashMap<String, Object>> {

		/**
		 * The according Json url
		 */
		private String mJsonUrl;
		
		/**
		 * The application service;
		 */
		private ApplicationService mApplicationService;
		
		/**
		 * The default constructor
		 * @param context The context
		 * @param jsonUrl The Json url
		 */
		ModuleParseAsynch(Context context, ApplicationService applicationService, String jsonUrl) {
			super(context);
			mJsonUrl = jsonUrl;
			mApplicationService = applicationService;
		}
		
		@Override
		public HashMap<String, Object> call() throws Exception {
			
			// The path's {idapplication} placeholder is expanded by the application service before
			// the file is read.
			String jsonToParse = mApplicationService.mFileManager.
						readFileAsString(mApplicationService.expandMacro(mJsonUrl));
			return JsonUtils.parseJsonMap(jsonToParse);
		}

		@Override
		protected void onSuccess(HashMap<String, Object> map) throws Exception {
			// Reached only when call returns without throwing, so an unreadable or invalid file
			// leaves the header without an image.
			StackActivity.this.onLoaded(map);
		}
	}

	/**
	 * Callback after stack is loaded
	 * @param parsedConf The parsed configuration.
	 */
	@SuppressWarnings("deprecation")
	private void onLoaded(HashMap<String, Object> parsedConf) {

		// A null map or a missing "image" key both leave the header unchanged.
		String mainImageUrl = parsedConf == null ? null : (String) parsedConf.get("image");

		if (mainImageUrl != null) {
			BitmapDrawable mainImage = new BitmapDrawable(mStackImage.getContext().getResources(),
										mApplicationService.mFileManager.getFile(mainImageUrl));
			mStackImage.setImageDrawable(mainImage);
			
			// Forcing configuration call 
			onConfigurationChanged(getResources().getConfiguration(), false);
		}
	}
	
	/**
	 * The real system callback always forwards to the parent implementation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.onConfigurationChanged(newConfig, true);
	}
	
	/**
	 * Simulates Android onConfigurationChanged call
	 * @param newConfig The new config
	 * @param callParent The parent need to be called
	 */
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		
		// onLoaded passes false so the base class's configuration handling runs only for real
		// configuration changes.
		if (callParent) {
			super.onConfigurationChanged(newConfig);
		}
		
		// Any orientation other than portrait, including undefined, gets the shorter landscape
		// height.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mStackImage.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, getResources());
		} else {
			mStackImage.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, getResources());
		}
	}

	private MoreListAdapter.IChangeModule onModuleChanged = new MoreListAdapter.IChangeModule() {

		@Override
		public void onModuleChanged(ChangeModuleEvent event) {
			
			// The "id" and "type" extras are read by StackDetailActivity through @InjectExtra.
			// This activity is finished, so leaving the detail screen starts a new StackActivity.
			Intent startIntent = new Intent(StackActivity.this, StackDetailActivity.class);
			startIntent.putExtra("id", event.id);
			startIntent.putExtra("type", event.type);
			StackActivity.this.startActivity(startIntent);
			StackActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			StackActivity.this.finish();
		}
	};
}

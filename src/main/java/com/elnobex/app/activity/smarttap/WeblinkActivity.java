/*
 * Opens a single URL in a WebsiteModule built on the spot from intent extras rather than taken
 * from the app configuration. onCreate turns the url, title and moduleTitle extras into the
 * settings map the module expects. It then injects the module's dependencies, sets up its action
 * bar and adds it to the container.
 */
package com.elnobex.app.activity.smarttap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.website.WebsiteModule;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;

import java.util.HashMap;

import roboguice.RoboGuice;
import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.layout_weblinkactivity)
public class WeblinkActivity extends BaseActionbarActivity {
    @InjectView(R.id.module_container)
    ViewGroup mModuleContainer;
    private BaseFragment mModule;
// parameters
	String url;
	String moduleTitle;
	String title;
 
	private FragmentTransaction transaction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		moduleTitle = intent.getStringExtra("moduleTitle");
		// Missing title extras become empty strings, so the module name is an empty string rather
		// than null.
		if (title == null) {
			title = "";
		}
		if (moduleTitle == null) {
			moduleTitle = "";
		}
		
		transaction = getSupportFragmentManager().beginTransaction();
		final HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", url);
		// Mimics a configured module: a timestamp id, the smarttap_openlink type, and the url
		// nested under data.
		final HashMap<String, Object> module = new HashMap<String, Object>();
		module.put("url", "");
		module.put("id", "" + System.currentTimeMillis());
		module.put("type", "smarttap_openlink");
		module.put("name", title);
		module.put("alias", null);
		module.put("data", data);
		mModule = new WebsiteModule(module) {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				final View moduleview = super.onCreateView(inflater, container, savedInstanceState);
				// Settings are loaded from the same map once the parent class has built the view.
				onSettingsLoaded(module);
				return moduleview;
			}
		};
		// The module is created with new rather than by the injector, so its injected fields are
		// filled here, before any of its methods run.
		RoboGuice.injectMembers(this, mModule);
		mModule.setDisableAnimation();
		mModule.setupActionbar();
		handleSmarttap();
		mModule.onShowModule();
		try {
			transaction.add(R.id.module_container, mModule, "" + System.currentTimeMillis());	
			transaction.commit();
			transaction.show(mModule);
		} catch (Exception e) {
		
		}

		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// forcing to overrid transitions
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void handleSmarttap() {
		
	}
	
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event){
		updateActionBar(event.title, event.layout, event.actions);
	}
}

/*
 * Hosts one module fragment at a time in the module container and switches between them on
 * ChangeModuleEvent, starting with the first configured layout button. onCreate sets up the base
 * action bar and smarttap controls, then fires the first event. onModuleChanged hides and removes
 * the current fragment and its child fragments, adds or shows the target, records its id in
 * mCurrentModuleId and cleans the file cache of the previous id. onChangeActionbarLayout reads
 * mCurrentModuleId to decide whether the drawer button should lead back to the module the current
 * one was opened from.
 */
package com.elnobex.app.activity.nolayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.generic.ErrorModule;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.ModuleInfoPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.system.ApplicationLayoutPojo;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.layout_nolayout)
public class NoLayoutActivity extends BaseActionbarActivity {
	@InjectView(R.id.module_container)
	ViewGroup mModuleContainer;
	
	@Inject
	FilemanagerService mFilemanager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cleared so that the first ChangeModuleEvent is never mistaken for a repeat of the module
		// already shown.
		mCurrentModuleId = null;
		ApplicationLayoutPojo pojo = mApplicationService.getAppConfiguration().layout;

		setupActionbar();
		handleSmarttap();

		//Firing the first included module
		LayoutButtonsPojo firstmodule = pojo.buttons.get(0);
		// Needs at least one configured button; onModuleChanged below receives this event and
		// builds the first fragment.
		mEvent.fire(new ChangeModuleEvent(firstmodule.id, firstmodule.module));
	}

	public void onModuleChanged(@Observes final ChangeModuleEvent event) {
		// Ignores events for the module already shown. The reference comparison covers both ids
		// being null and equals covers equal strings, so firing the same id twice changes nothing.
		if(event.id == mCurrentModuleId || (event.id != null && event.id.equals(mCurrentModuleId))){
			return;
		}
		String oldModuleId = mCurrentModuleId;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment currentModule = getSupportFragmentManager().findFragmentByTag(mCurrentModuleId);
		Fragment newModule = getSupportFragmentManager().findFragmentByTag(event.id);

		if(currentModule != null){
			transaction.hide(currentModule);
			try {
				// Child fragments are removed in their own transaction so that the nested pages of
				// the old module go with it. A NullPointerException here is only logged, and the
				// parent fragment is still removed.
				FragmentManager sub = currentModule.getChildFragmentManager();
				FragmentTransaction subTransaction = sub.beginTransaction();
				for(Fragment c: sub.getFragments()){
					subTransaction.remove(c);
				}
				subTransaction.commitAllowingStateLoss();
			} catch (NullPointerException e) {
				Ln.e(e);
			}

			transaction.remove(currentModule);
		}

		// A fragment already tagged with the id is reused and shown. Otherwise a new one is built
		// from the app configuration and tagged with the id, so later lookups can find it.
		if(newModule == null){
			Fragment fragment = mApplicationService.getModule(event.id);

			//Falling back to an error module when none is found
			if(fragment == null){
				Ln.e("Invalid module");
				fragment = new ErrorModule(null);
			}
			setupBundleInfo(event, fragment);
			transaction.add(R.id.module_container, fragment, event.id);
			mCurrentModuleId = event.id;
		}else{
			BaseFragment module = ((BaseFragment)newModule);
			setupBundleInfo(event, module);
			module.setDisableAnimation();
			transaction.show(module);
			mCurrentModuleId = event.id;
		}
		
		// Only a reused fragment is asked here to redo its action bar, smarttap and show
		// callbacks.
		if (newModule != null) {
			BaseFragment module = ((BaseFragment)newModule);
			module.setupActionbar();
			module.handleSmarttap();
			module.onShowModule();
		} 

		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			// ignored
		}

		mFilemanager.cleanCache(oldModuleId);
	}

	@Override
	public void onBackPressed() {
		confirmAppExit();
	}
	
	
	public void onCleanActionbarEvent() {
		mTitle.setText(mApplicationService.getAppName());
	}
	
	/**
	 * Event for when you need to change the actionbar for a module
	 */
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event) {
		ModuleInfoPojo pojo = getModuleInfo(mCurrentModuleId);
		
		final String fromId = pojo != null ? pojo.mFromId : null;
		final String fromType = pojo != null ? pojo.mFromType : null;
		
		// The drawer button becomes a back button only when the current module records both the id
		// and the type it was opened from. Pressing it then fires a ChangeModuleEvent back to that
		// module.
		boolean isBack = pojo != null && fromId != null && fromType != null;
		if(isBack){
			if(event.actions == null){
				event.actions = new HashMap<Integer, View.OnClickListener>();
			}
			
			final String actionId = fromId;
			final String actionType = fromType;
			
			event.actions.put(R.id.drawer_button, new View.OnClickListener() {
				public void onClick(View v) {
					final ChangeModuleEvent e = new ChangeModuleEvent(actionId, actionType);
					mEventManager.fire(e);
				}
			});
		}
		
		// A layout given by the event wins. Without one, a module that can go back gets the drawer
		// layout, and any other gets the base action bar with the event title.
		if(event.layout != null){
			updateActionBar(event.title, event.layout, event.actions, getActionBarEndListener(isBack));
		}else if (isBack) {
			updateActionBar(event.title, R.layout.actionbar_drawer, event.actions, getActionBarEndListener(true));
		}else{
			setupActionbar(event.title);
		}
		
		//callback for initializing code because, this event will be called after creating the layout
		//so you can interact with the actionbar layout
		if(event.callback != null){
			event.callback.onCreateView(getSupportActionBar().getCustomView());
		}
	}
	
	
	public void setupActionbar() {
		setupActionbar(mApplicationService.getAppName());
	}
	
	public void setupActionbar(String title){
		updateActionBar(title, R.layout.actionbar_base);
	}
	/**
	 * Clears the smarttap actions with an empty list, then wires the smarttap wrapper's hide,
	 * click, next and previous handlers; any failure is only logged.
	 */
	@Override
	public void handleSmarttap() {
		//Removing smarttap editing
		updateActions(new ArrayList<>());
		
		try {
			mSmarttap = findViewById(R.id.smarttap_wrapper);
			hideSmarttap();
			handleClick();
			handleSmarttapNext();
			handleSmarttapPrev();
		} catch (Exception e) {
			Ln.e(e);
		}
	}
}

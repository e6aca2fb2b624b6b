/*
 * Shows one module fragment at a time inside module_container, each added under its module id as
 * tag, with mCurrentModuleId naming the visible one. Modules are loaded once from the intent
 * extras and again whenever a ChangeModuleEvent is observed. Back returns to the module recorded
 * as the origin of the current one, or restarts StackActivity when none is recorded. The action
 * bar is replaced so that its left button behaves as back.
 */
package com.elnobex.app.activity.stack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.generic.ErrorModule;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.ModuleInfoPojo;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Detail screen for modules opened from StackActivity.
 */
@ContentView(R.layout.layout_stack_detail)
public class StackDetailActivity extends BaseActionbarActivity {

	@InjectView(R.id.module_container)
	ViewGroup mModuleContainer;
	
	/*-----------------------------------------------------------------
	 * PROPERTIES
	 *-----------------------------------------------------------------*/
	
	@InjectExtra("id")
	String					id;
	
	/**
	 * Both extras are set by StackActivity before this activity is started.
	 */
	@InjectExtra("type")
	String					type;
	

	/*-----------------------------------------------------------------
	 * LIFE CYCLE
	 *-----------------------------------------------------------------*/
	
	/**
	 * Activity creation state
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setupActionbar();
		
		// Smarttap is bound before the first module loads. That load passes false because no
		// module is shown yet.
		handleSmarttap();
		
		// Chargement du module
		loadModule(new ChangeModuleEvent(this.id, this.type),
				   false);
	}
	
	/**
	 * Change module event
	 * @param event The change module event
	 */
	public void onChangeModule(final @Observes ChangeModuleEvent event) {
		// Invoked by RoboGuice's event manager for each fired ChangeModuleEvent; the current
		// module is always replaced.
		loadModule(event, true);
	}
	
	/**
	 * Called when back button was pressed
	 */
	@Override
    public void onBackPressed() {
		
		String fromId = null;
		String fromType = null;
		
		// The origin recorded for the current module decides whether back stays inside this
		// activity.
		ModuleInfoPojo moduleInfo = getModuleInfo(mCurrentModuleId);
		
		fromId = moduleInfo != null ? moduleInfo.mFromId : null;
		fromType = moduleInfo != null ? moduleInfo.mFromType : null;
		
		// Id and type must both be present to rebuild a ChangeModuleEvent for the origin module.
		boolean backOnLastModule = moduleInfo != null && 
								   fromId != null &&
								   fromType != null;
		
		if (backOnLastModule) {
			loadModule(new ChangeModuleEvent(fromId, fromType), true);
			
			return;
		}
		
		// Without an origin, a new StackActivity is started with a reverse slide and this screen
		// is finished.
		Intent startIntent = new Intent(StackDetailActivity.this, StackActivity.class);
		StackDetailActivity.this.startActivity(startIntent);
		StackDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		StackDetailActivity.this.finish();
    }
	
	/**
	 * Remove old shown module and show the new one
	 * @param event The change module event
	 * @param removeOld Remove th old module
	 */
	public void loadModule(ChangeModuleEvent event, boolean removeOld) {
		
		String moduleId = event.id;
		
		// One transaction carries both the removal of the old module and the addition or display
		// of the new one.
		FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
		
		if (removeOld) {
			Fragment oldModule = getSupportFragmentManager().findFragmentByTag(mCurrentModuleId);
			
			if (oldModule != null) { 
				
				// Reselecting the visible module returns before anything is committed, so the view
				// stays as it is.
				if (mCurrentModuleId.equals(moduleId)) return;
				
				transac.hide(oldModule);
				
		        try {
			        // Nested fragments of the old module are removed in a separate transaction. A
			        // NullPointerException from this, for example from a null fragment list, is
			        // logged and the old module is still removed.
			        FragmentManager manager = oldModule.getChildFragmentManager();
			        FragmentTransaction transaction = manager.beginTransaction();
			        
			        for (Fragment fragment : manager.getFragments()) {
			            transaction.remove(fragment);
			        }
			        
			        transaction.commitAllowingStateLoss();
			    } catch (NullPointerException e) {
			        Ln.e(e);
			    }
				
				transac.remove(oldModule);
				
				((BaseFragment) oldModule).setupActionbar();
			}
		}
		
		mCurrentModuleId = moduleId;
		
		// A fragment already tagged with this id is shown again instead of being created anew.
		BaseFragment newModule = (BaseFragment) getSupportFragmentManager().findFragmentByTag(moduleId);
		
		if (newModule == null) {
			BaseFragment createdModule = mApplicationService.getModule(moduleId);
			
			if (createdModule == null) {
				Ln.e("Invalid module");
				// An unknown module id still shows something: an ErrorModule with a null argument.
				createdModule = new ErrorModule(null);
			}
			
			setupBundleInfo(event, createdModule);
			
			transac.add(R.id.module_container,
						createdModule,
						moduleId);
			
			try {
				// For a newly added module this commit normally succeeds. The
				// commitAllowingStateLoss below then fails because the transaction was already
				// committed, and that failure is swallowed. If this commit fails, the later call
				// retries it with state loss allowed.
				transac.commit();
			} catch (Exception e) {
				// Ignored
			}
		} else {
			transac.show(newModule);
		}
		
		// Only reused fragments get the bundle update and show callbacks here; a newly added one
		// gets its bundle before being added.
		if (newModule != null) {
			setupBundleInfo(event, newModule);
			
			newModule.setupActionbar();
			newModule.handleSmarttap();
			newModule.onShowModule();
		}
		
		try {
			transac.commitAllowingStateLoss();
		} catch (Exception e) {
			/*
			 * Nothing to do here since it is happen only when the commit has already be done ...
			 */
		}
	}
	
	/**
	 * Change action bar layout
	 * @param event The event
	 */
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event) {
		
		// A null layout falls back to the standard back action bar.
		if (event.layout != null) {
			if (event.actions != null) {
				// The drawer button is remapped to act as back.
				event.actions.put(R.id.drawer_button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StackDetailActivity.this.onBackPressed();
					}
				});
			}
		
			updateActionBar(event.title, event.layout, event.actions, new OnActionBarSetupEnds() {
				@Override
				public void call() {
					// Once the custom bar is built, its drawer button is turned into a back
					// button: only the first ImageView child gets the back icon, and the label
					// reads "back".
					ViewGroup wrapper = (ViewGroup) getSupportActionBar().getCustomView().findViewById(R.id.drawer_button);
					if (wrapper != null) {
						for (int i = 0; i < wrapper.getChildCount(); i++) {
							View child = wrapper.getChildAt(i);
							if (child instanceof ImageView) {
								((ImageView) child).setImageResource(R.drawable.icon_back);
								break;
							}
						}
						((TextView) wrapper.findViewById(R.id.drawer_button_word)).setText(R.string.word_back);
						wrapper.setVisibility(View.VISIBLE);
					}
				}				
			});
		} else {
			setupActionbar(event.title);
		}
		
		// The callback receives the custom action bar view, whichever branch set it up.
		if (event.callback != null) {
			event.callback.onCreateView(getSupportActionBar().getCustomView());
		}
	}
	
	public void setupActionbar() {
		setupActionbar(mApplicationService.getAppName());
	}

	/**
	 * A HashMap with Integer keys is used on purpose, so the SparseArray lint warning is
	 * suppressed.
	 */
	@SuppressLint("UseSparseArrays")
	public void setupActionbar(String title) {

		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.back_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StackDetailActivity.this.onBackPressed();
			}
		});
		
		updateActionBar(title, R.layout.actionbar_back, actions);
	}
	
	@Override
	public void handleSmarttap() {
		
		// Actions are cleared with an empty list before smarttap is bound. Any failure in the
		// binding below, such as a missing view, is logged instead of aborting.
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

/*
 * Hosts app modules as fragments under a bottom tab bar and swaps them in response to
 * ChangeModuleEvent. onCreate builds the tab bar from the layout configuration, sets the default
 * action bar and smarttap, then fires an event for the first configured button, so the first
 * module arrives through the same onModuleChanged path as later changes. onModuleChanged hides and
 * removes the current fragment, adds or shows the target one tagged by its module id, and stores
 * that id in mCurrentModuleId. onChangeActionbarLayout reads mCurrentModuleId to decide whether
 * the action bar offers a back button to the module the user came from.
 */
package com.elnobex.app.activity.tabbar;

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
import com.elnobex.app.ui.core.tabbar.TabbarView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Queue;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.layout_tabbar)
public class TabbarActivity extends BaseActionbarActivity {

	private TabbarView mTabbar;

	@InjectView(R.id.module_container)
	ViewGroup mModuleContainer;

	@Inject
	FilemanagerService mFilemanager;

	/**
	 * Receives the previous module id each time a fragment is newly added, not when an existing
	 * one is re-shown.
	 */
	private Queue<String> history = new PriorityQueue<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cleared first so that a non-null first module id differs from the current one and passes
		// the change check in onModuleChanged.
		mCurrentModuleId = null;

		// get application data
		ApplicationLayoutPojo pojo = mApplicationService.getAppConfiguration().layout;
		// and setup tab bar
		setupTabbar(pojo);
		// setup actionbar
		this.setupActionbar();
		// setup smarttap
		this.handleSmarttap();
		// set default module
		LayoutButtonsPojo firstmodule = pojo.buttons.get(0);
		// The first configured button is the default module; an empty buttons list makes get(0)
		// throw before any module is shown.
		mEvent.fire(new ChangeModuleEvent(firstmodule.id, firstmodule.module));
	}

	private void setupTabbar(ApplicationLayoutPojo pojo) {
		// find tabbar by id
		mTabbar = (TabbarView) findViewById(R.id.footer);
		// build layout
		mTabbar.build(pojo.buttons);
	}

	/**
	 * Example: current 'news', event 'shop' with no live fragment; news is hidden and removed with
	 * its children, a shop fragment from the application service is added under tag 'shop', 'news'
	 * goes to history, and the file manager cleans the cache for 'news'.
	 */
	public void onModuleChanged(@Observes ChangeModuleEvent event) {

		// The reset runs before the id comparison, so it applies even when the event targets the
		// module already shown.
		if (event.resetNavigationHistory) {
			this.resetAllModuleInfo();
		}

		// Null-safe inequality: two nulls or equal ids skip the whole switch, so re-selecting the
		// open module does nothing beyond the optional reset.
		if (event.id == null ? mCurrentModuleId != null : !event.id.equals(mCurrentModuleId)) {
			
			// Saved before mCurrentModuleId is overwritten so the cache of the module being left
			// can be cleaned after the commit.
			String oldModuleId = mCurrentModuleId;

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			Fragment currentModule = getSupportFragmentManager().findFragmentByTag(mCurrentModuleId);
			Fragment newModule = getSupportFragmentManager().findFragmentByTag(event.id);

			if (currentModule != null) {

				transaction.hide(currentModule);

				// Child fragments are removed in their own transaction, committed before the
				// parent's; a NullPointerException while doing so is logged and the parent is
				// still removed.
				try {
					// remove children
					FragmentManager sub = currentModule.getChildFragmentManager();
					FragmentTransaction subTransaction = sub.beginTransaction();
					for (Fragment c : sub.getFragments()) {
						subTransaction.remove(c);
					}
					subTransaction.commitAllowingStateLoss();
				} catch (NullPointerException npe) {
					Ln.e(npe);
				}

				transaction.remove(currentModule);

			}

			// A tag miss means the module has no live fragment; it is created from the application
			// service, with ErrorModule as the fallback for an unknown id, so something is still
			// added.
			if (newModule == null) {
				Fragment fragment = (Fragment) mApplicationService.getModule(event.id);
				if (fragment == null) {
					Ln.e("Invalid module");
					// when module is not found - try open 'unknown module'
					fragment = new ErrorModule(null);
				}
				transaction.add(R.id.module_container, fragment, event.id);
				// Only a real previous id is recorded, so the first change from onCreate adds
				// nothing.
				if (null != mCurrentModuleId) {
					history.add(mCurrentModuleId);
				}
				mCurrentModuleId = event.id;
				setupBundleInfo(event, fragment);
			} else {
				((BaseFragment) newModule).setDisableAnimation();
				transaction.show(newModule);
				mCurrentModuleId = event.id;
				setupBundleInfo(event, newModule);
			}

			// Only a re-shown fragment has its action bar, smarttap and show hooks called here; a
			// newly added one is not called at this point.
			if (newModule != null) {
				((BaseFragment) newModule).setupActionbar();
				((BaseFragment) newModule).handleSmarttap();
				((BaseFragment) newModule).onShowModule();
			}

			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
			}
			
			// Uses the id saved at the start, which is null on the first change fired from
			// onCreate.
			mFilemanager.cleanCache(oldModuleId);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never pops fragments; it always goes to the exit confirmation.
		confirmAppExit();
	}

	/**
	 * Resets only the title text to the app name, leaving the current action bar layout in place.
	 */
	public void onCleanActionbarEvent() {
		this.mTitle.setText(mApplicationService.getAppName());
	}

	/**
	 * The back button appears only when the current module's info has both a source id and a
	 * source type; tapping it fires a ChangeModuleEvent to that module. Layout choice: an explicit
	 * event layout wins, otherwise the drawer layout when going back is possible, otherwise the
	 * base layout with the event title.
	 */
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event) {
		String fromId = null;
		String fromType = null;
		ModuleInfoPojo pojo = this.getModuleInfo(mCurrentModuleId);
		if (null != pojo) {
			fromId = pojo.mFromId;
			fromType = pojo.mFromType;
		}
		boolean isBack = pojo != null && fromId != null && fromType != null;

		// setup back button
		if (isBack) {
			if (null == event.actions) {
				// Creates the action map when the event carries none; put then replaces any
				// drawer_button handler the event supplied.
				event.actions = new HashMap<Integer, View.OnClickListener>();
			}
			final String targetId = fromId;
			final String targetType = fromType;
			event.actions.put(R.id.drawer_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeModuleEvent e = new ChangeModuleEvent(targetId, targetType);
					mEventManager.fire(e);
				}
			});
		}

		if (null != event.layout) {
			this.updateActionBar(event.title, event.layout, event.actions, this.getActionBarEndListener(isBack));
		} else if (isBack) {
			this.updateActionBar(event.title, R.layout.actionbar_drawer, event.actions, getActionBarEndListener(true));
		} else {
			this.setupActionbar(event.title);
		}
		// Called after the action bar was updated so the callback receives the newly set custom
		// view.
		if (event.callback != null) {
			// callback on actionbar
			event.callback.onCreateView(getSupportActionBar().getCustomView());
		}
	}

	public void setupActionbar() {
		this.setupActionbar(mApplicationService.getAppName());
	}

	public void setupActionbar(String title) {
		this.updateActionBar(title, R.layout.actionbar_base);
	}

	@Override
	public void handleSmarttap() {
		// Clears the action list, then sets the smarttap wrapper hidden with its click, next and
		// previous handlers; an exception in this wiring is logged and does not stop activity
		// setup.
		this.updateActions(new ArrayList<>());
		try {
			// get reference to smarttap buttons
			mSmarttap = findViewById(R.id.smarttap_wrapper);
			// hide default
			this.hideSmarttap();
			// set click listener
			this.handleClick();
			// handle next button
			this.handleSmarttapNext();
			// handle prev button
			this.handleSmarttapPrev();

		} catch (Exception e) {
			Ln.e(e);
		}
	}
}

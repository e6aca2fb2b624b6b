/*
 * Hosts the app's modules as fragments behind a left side drawer. onCreate reads the layout
 * configuration, fills the drawer with the buttons not marked hidden, wires the action bar and
 * smarttap, then opens the first configured button's module. Every module switch goes through the
 * onModuleChanged listener, whether it comes from a drawer tap through the adapter or from a
 * ChangeModuleEvent. The listener swaps fragments by using the module id as the fragment tag,
 * closes the drawer and asks the file manager to clean the old module's cache. The inherited
 * mCurrentModuleId is the state shared by switching and the action bar back button.
 */
package com.elnobex.app.activity.drawer;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.generic.ErrorModule;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.ModuleInfoPojo;
import com.elnobex.app.modules.smartphone.more.adapter.MoreListAdapter;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.system.ApplicationLayoutPojo;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@SuppressLint("UseSparseArrays")
@ContentView(R.layout.layout_drawer)
public class DrawerActivity extends BaseActionbarActivity{
	private ListView mDrawerList;
	private MoreListAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private FragmentTransaction mTransaction;
	/**
	 * Gets the previous module id each time a new module fragment is created; a PriorityQueue
	 * hands ids back in their natural string order, not in insertion order.
	 */
	private Queue<String> history = new PriorityQueue<String>();
	
	@InjectView(R.id.module_container) ViewGroup mModuleContainer;
	@Inject FilemanagerService mFilemanager;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set View
        setContentView(R.layout.layout_drawer);
        
        ApplicationLayoutPojo mLayout = mApplicationService.getAppConfiguration().layout;
        setupDrawer(mLayout);
        setupActionbar(); 
        handleSmarttap();
        
        // Inizializzo il primo modulo
        LayoutButtonsPojo firstmodule = mLayout.buttons.get(0);
		// Calls the listener directly instead of firing the event, so onChangeModule's drawer
		// selection sync is skipped for the first module.
		onModuleChanged.onModuleChanged(new ChangeModuleEvent(firstmodule.id, firstmodule.module));
		mDrawerList.setSelection(0);
    }
	
	private void setupDrawer(ApplicationLayoutPojo layout){
		// Setup Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        // Only visible buttons go to the adapter, so drawer positions count visible buttons only.
        List<LayoutButtonsPojo> buttons = new ArrayList<LayoutButtonsPojo>();
		for (LayoutButtonsPojo b : layout.buttons) {
			if(!b.hidden) buttons.add(b);
		}
		mAdapter = new MoreListAdapter(this, mApplicationService, R.layout.module_more_item, buttons);
        mAdapter.setOnChangeModuleListener(onModuleChanged);
        mAdapter.setTextColor(mSettingsService.getTintValue(layout.tint, TintThemeParam.TEXT_COLOR));
        mAdapter.enableDrawerModeSelector(true, true, TintTheme.fromString(layout.tint));
        mAdapter.setSelectedItem(0);
        
        ViewUtils.setBackgroundCompat(mDrawerList, ViewUtils.getDrawerBG(TintTheme.fromString(layout.tint)));
        
        // Crea una gradiant drawable orizzontale
        GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.argb(40, 0, 0, 0),Color.TRANSPARENT});
        // Imposta il drawable come divisore
        mDrawerList.setDivider(divider);
        // Imposta l'altezza del divisore a 1dp
        mDrawerList.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1));
        
        mDrawerList.setAdapter(mAdapter);

        // Setup Title and Drawer 
        mTitle.setText(mApplicationService.getAppName());
        // Rebuilding the options menu when the drawer settles open or closed lets the menu reflect
        // the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
        		R.drawable.ic_drawer, R.drawable.ic_drawer, R.drawable.ic_drawer) {

			/** Called when a drawer has settled in a completely closed state. */
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view){
				invalidateOptionsMenu(); 
			}

			/** Called when a drawer has settled in a completely open state. */
			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView){
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the state is restored so the toggle indicator matches whether the drawer is
		// already open.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance to consume a home press; other items fall through to
		// the superclass.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
	
	private MoreListAdapter.IChangeModule onModuleChanged = new MoreListAdapter.IChangeModule() {
		@Override
		public void onModuleChanged(ChangeModuleEvent event) {
			// Retrieve current loaded module
			final String oldModuleId = mCurrentModuleId;
			
			mTransaction = getSupportFragmentManager().beginTransaction();
			// Commits run asynchronously, so pending ones are executed first; the tag lookups
			// below then see fragments added by earlier switches.
			getSupportFragmentManager().executePendingTransactions();
			
			Fragment currentModule = getSupportFragmentManager().findFragmentByTag(mCurrentModuleId);
			Fragment newModule = getSupportFragmentManager().findFragmentByTag(event.id);
			
			// The outgoing module is hidden and removed in the same transaction as the new one, so
			// a switch that fails to commit leaves both as they were.
			if(currentModule != null)
			{
				mTransaction.hide(currentModule);
				
				// Its child fragments are removed in their own transaction first; a
				// NullPointerException there is only logged, so the parent removal still goes
				// ahead.
				try{
					FragmentManager sub = currentModule.getChildFragmentManager();
	                FragmentTransaction subTransaction = sub.beginTransaction();
	                for (Fragment child : sub.getFragments()){
	                    subTransaction.remove(child);
	                }
	                subTransaction.commitAllowingStateLoss();
				}catch(NullPointerException ex){
					Ln.e(ex);
				}
				
                mTransaction.remove(currentModule);
			}
			
			BaseFragment module;
			
			// No fragment carries this tag yet, so a new one is built; an unknown id falls back to
			// ErrorModule, and the id becomes the tag so a later switch can find it.
			if(newModule == null) {
				Ln.e("onActivity newmodule null");
				
				Fragment tmpModule = mApplicationService.getModule(event.id);
				if(tmpModule == null)
				{
					Ln.e("Invalid module");
					tmpModule = new ErrorModule(null);
				}
				module = (BaseFragment)tmpModule;
				
				module.setDisableAnimation();
				setupBundleInfo(event, tmpModule);
				mTransaction.add(R.id.module_container, module, event.id);
				// Mi segno il modulo al top dell'history
				if(mCurrentModuleId != null) history.add(mCurrentModuleId);
				mCurrentModuleId = event.id;
			}else{
				Ln.e("onActivity newmodule != null");
				
				module = (BaseFragment)newModule;
				
				setupBundleInfo(event, newModule);
				
				module.setDisableAnimation();
		        mTransaction.show(module);
		        mCurrentModuleId = event.id;
			}
			
			// Action bar, smarttap and onShowModule setup run only for a fragment that already
			// existed; a newly created one gets none of these calls here.
			if(newModule != null)
			{
				Ln.e("onActivity setup module");
				module = (BaseFragment)newModule;
				// Setup module
				module.setupActionbar();
				module.handleSmarttap();
				module.onShowModule();
			}
			
	        // Commit
			try{
				// Allowing state loss lets a switch happen after the state has been saved; any
				// commit exception is dropped so the drawer still closes and the cache cleanup
				// still runs.
				mTransaction.commitAllowingStateLoss();
			}catch(Exception ex) {
				// Errori di commit ignorati
			}
		        
	        // Chiudo menu laterale
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			
			// Chiamata per la pulizia della cache
			mFilemanager.cleanCache(oldModuleId);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back always asks to confirm leaving the app; it neither closes the drawer nor goes
		// through the module history.
		confirmAppExit();
	}
	
	@Override
	protected boolean actionBarEnabled() {
		// The action bar counts as disabled while the drawer is open.
		return !mDrawerLayout.isDrawerOpen(Gravity.LEFT);
	}
	
	@Override
	public boolean canChangeModule(boolean isCurrentModule) {
		// Picking the module already on screen only closes the drawer, and the switch is refused.
		boolean canChange = true;
		if(isCurrentModule)
		{
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			canChange = false;
		}
		
		return canChange;
	}
	
	/**
	 * Imposta l'ActionBar con uno stile custom che prevede come Home il pulsante Drawer
	 */
	public void setupActionbar(){
		setupActionbar(mApplicationService.getAppName());
	}
	
	/**
	 * The drawer button toggles the drawer: a tap closes it when open and opens it otherwise.
	 */
	public void setupActionbar(String title) {
		
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
        actions.put(R.id.drawer_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) 
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				else
					mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
        updateActionBar(title, R.layout.actionbar_drawer, actions);
	}
	
	/**
	 * Toggles the drawer the same way the action bar's drawer button does.
	 */
	public void onChangeActionbarLayout(@Observes OpenDrawerEvent event) {
		if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) 
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		else
			mDrawerLayout.openDrawer(Gravity.LEFT);
	}
	
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event){
		
		// Back mode needs module info with both an origin id and an origin type; for example, from
		// id "news" with a type makes the button fire a ChangeModuleEvent back to "news" instead
		// of toggling the drawer.
		ModuleInfoPojo pojo = getModuleInfo(mCurrentModuleId);
		final String backId = pojo != null ? pojo.mFromId : null;
		final String backType = pojo != null ? pojo.mFromType : null;
		
		boolean isBack = pojo != null && backId != null && backType != null;
		
		if(isBack) {
			if(event.actions == null) event.actions = new HashMap<Integer, View.OnClickListener>();
			event.actions.put(R.id.drawer_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeModuleEvent e = new ChangeModuleEvent(backId, backType);
					mEventManager.fire(e);
				}
			});
		}
		
		// Layout choice: the event's own layout when given; otherwise the drawer layout keeping
		// the back action; otherwise the default drawer setup, which ignores event.actions.
		if(event.layout != null) {
			updateActionBar(event.title, event.layout, event.actions, getActionBarEndListener(isBack));
		} else {
			if(isBack) {
				updateActionBar(event.title, R.layout.actionbar_drawer, event.actions, getActionBarEndListener(true));
			} else {
				setupActionbar(event.title);
			}
		}
		
		// The callback gets the custom view only after it has been replaced above, so it sees the
		// new layout.
		if(event.callback != null) event.callback.onCreateView(getSupportActionBar().getCustomView());
	}
	
	
	@Override
	public void handleSmarttap(){
		// Clears the smarttap actions before rewiring; any exception during setup is logged and
		// the activity keeps running.
		updateActions(new ArrayList<>());
		try {
			mSmarttap = findViewById(R.id.smarttap_wrapper);
			hideSmarttap();
			handleClick();
			handleSmarttapNext();
			handleSmarttapPrev();
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
	/**
	 * Resets navigation history when asked, syncs the drawer highlight when the id is among the
	 * visible buttons, and switches module even when it is not.
	 */
	public void onChangeModule(@Observes ChangeModuleEvent event) {
		if(event.resetNavigationHistory) resetAllModuleInfo();
		int modulePosition = mAdapter.getModulePositionById(event.id);
		if(modulePosition != -1) {
			mAdapter.setSelectedItem(modulePosition);
			mDrawerList.setItemChecked(modulePosition, true);
			mDrawerToggle.syncState();
		} else {
			Ln.e("Module id[" + event.id + "] is not in the buttons list");
		}
		onModuleChanged.onModuleChanged(event);
	}
}

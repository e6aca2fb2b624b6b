/*
 * Shows a directions map module. It inflates a generic page frame, reads a "places" list from the
 * "data" entry of its settings, and opens the track page stored under the key "detail_" plus the
 * module id. The action bar depends on the current page code: 101 gets a custom layout with drawer
 * and calc buttons, 102 and 103 get a back bar, and other codes use the base bar. Back navigation
 * reopens the page cached under the same "detail_" key, then rebuilds the action bar.
 */
package com.elnobex.app.modules.smartphone.getdirection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.interfaces.IMapPage;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.pojo.PlacesPojo;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDirectionsModule  extends BaseSmartphoneFragment implements IMapPage {
	protected View mModuleview;
	protected View mContainer;

	public GetDirectionsModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * If container is not null, reload the settings
		 */
		LayoutInflater localInflater = inflater;
		// Settings are reloaded only when a parent container exists; otherwise the caller's
		// inflater is used unchanged.
		if (container != null) {
			Context myContext = container.getContext();
			localInflater = loadSettings(inflater, myContext);
		}

		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
		mContainer = mModuleview.findViewById(R.id.pageContainer);
		return mModuleview;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		// A null settings map or a missing "data" entry leaves places null. A "data" value that is
		// not a HashMap throws ClassCastException here.
		HashMap<String, Object> moduleSettings = (settings == null)?null:(HashMap<String, Object>) settings.get("data");
		List<Map<String, Object>> places = null;
		if (moduleSettings != null) {
			places = (List<Map<String, Object>>)moduleSettings.get("places");
		}
		mCachedPlaces = PlacesPojo.fromJsonMap(places);
		// The key built here must match the one goBack uses, so that going back finds this page in
		// the cache.
		TrackPage.showPage(this, "detail_"+mId, null);
	}
	
	@Override
	public void setupActionbar() {
		// Reads the current page code each time it is called, so callers must switch pages before
		// calling it.
		if (101 == getCurrentPage()) {
			handleDetailPage();
		} else if ((103 == getCurrentPage()) || (102 == getCurrentPage())) {
			// The back listener logs the view before leaving, so the log is recorded for the page
			// being closed.
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					logTrackView();
					goBack();
					
				}
			}, this.mMessagesService.getMessage("maps_route_details"));
		} else if (101 == getCurrentPage()) {
			MapWrapper.handleTrackingActionbar(mTitle, new GenericListener() {
				@Override
				public void onCallback() {
					goBack();
				}
			}, new GenericListener() {

				@Override
				public void onCallback() {
					mTracking.onEvent("percorso elenco", "visualizza elenco", mAlias);
					TrackDetailPage.showPage(GetDirectionsModule.this, mCachedRouteJson);
					
				}
			}, new ChangeActionbarLayout.Actionbar() {
				
				@Override
				public void onCreateView(View actionbar) {
					actionbar.findViewById(R.id.back_button).setVisibility(View.GONE);
				}
			}, mEventManager);
		} else {
			super.setupActionbar();
		}
	}
	
	@Override
	public void goBack() {
		setReverseAnimation();
		// Both codes return to the single detail page cached under "detail_" plus the id, without
		// rebuilding it.
		if ((103 == getCurrentPage()) || (102 == getCurrentPage())) { //back to detail
			TrackPage.cachedPage(this, "detail_"+mId);
		}
		// Called last so the action bar matches whichever page is current after the switch.
		setupActionbar();
	}


	@Override
	public void logShowTrackEvent(String toAddress) {
		mTracking.onEvent("percorso sede", toAddress, mAlias);
	}

	@Override
	public void logShowMapEvent(String streeet) {
	
	}
	
	
	/**
	 * Maps view ids in the actionbar_getdirection layout to their click handlers; the layout must
	 * contain these ids for the handlers to apply.
	 */
	private void handleDetailPage() {
		Map<Integer, View.OnClickListener> callbacks = new HashMap<Integer, View.OnClickListener>();
		callbacks.put(R.id.drawer_button,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEventManager.fire(new OpenDrawerEvent());
			}
		});
		// Records the list-view event before opening the route detail page with the cached route
		// JSON.
		callbacks.put(R.id.calc_button,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracking.onEvent("percorso elenco", "visualizza elenco", mAlias);
				TrackDetailPage.showPage(GetDirectionsModule.this, mCachedRouteJson);
			}
		});
		mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_getdirection,callbacks));
	}

}

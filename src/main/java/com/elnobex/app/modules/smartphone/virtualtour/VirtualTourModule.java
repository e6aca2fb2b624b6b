/*
 * Fragment for the virtual tour module: it turns the settings' data map into tour items, then
 * shows either a list page or a detail page. With exactly one item it goes straight to the detail
 * as SINGLE_PAGE; otherwise it shows the list and opens the detail as DETAIL when an item is
 * picked. Pages are cached under keys built from mId, so one list page and one TourDetailPage are
 * reused. The current page constant drives setupActionbar, which gives the single page a drawer
 * button and the detail a back button.
 */
package com.elnobex.app.modules.smartphone.virtualtour;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.virtualtour.page.TourDetailPage;
import com.elnobex.app.modules.smartphone.virtualtour.pojo.TourListPojo;
import com.elnobex.app.modules.smartphone.virtualtour.pojo.TourPojo;
import com.elnobex.app.modules.smartphone.virtualtour.pojo.VirtualTourConverter;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class VirtualTourModule extends BaseSmartphoneFragment implements IListPageModule {

	/**
	 * Page ids passed to setCurrentPage and read back by setupActionbar.
	 */
	private static final int LIST_PAGE = 0;
	private static final int DETAIL = 1;
	private static final int SINGLE_PAGE = 2;

	private Context mContext;
	private boolean mEnableSensors;
	private TourListPojo mList;
	private View mModuleview;
	private TourDetailPage detail;
	private String pojoTitle;

	public VirtualTourModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container != null ? container.getContext() : null;
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}
		mModuleview = inflater.inflate(R.layout.module_generic, container, false);
		return mModuleview;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		// data is the sub-map under the "data" key. pojoTitle is reset here so a single-item tour
		// shows an empty action bar title, because only onItemSelected sets it.
		HashMap<String, Object> data = (HashMap<String, Object>) settings.get("data");
		pojoTitle = "";
		mList = VirtualTourConverter.fromJsonToPojo(data);
		// Empty data still takes the list path, which gives a list with no rows.
		if (mList.items.size() == 1) {
			showDetailPage(mList.items.get(0), SINGLE_PAGE);
		} else {
			showList();
		}
	}

	protected void showList() {
		setCurrentPage(LIST_PAGE);
		if( !cachedPage("list"+mId) ) {
			ListPage listPage = new ListPage(this);
			listPage.setElements(mList.items);
			pushPage(listPage, "list"+mId);
		}
	}

	@Override
	public void onItemSelected(String pageId, ListPojo pojo, int position) {
		mEnableSensors = false;
		// The cast holds because the list page was filled with mList.items, the tour items.
		TourPojo virtualPojo = (TourPojo) pojo;
		pojoTitle = pojo.title;
		showDetailPage(virtualPojo, DETAIL);
	}

	public void showDetailPage(TourPojo pojo, int newPage) {
		logTrackView(pojo.title);
		setCurrentPage(newPage);
		// The detail page is created once; on later calls detail already holds it, so updateUI
		// swaps in the new tour instead of building another page.
		if( !cachedPage("details"+mId) ) {
			detail = new TourDetailPage(this, pojo);
			pushPage(detail, "details"+mId);
		} else {
			detail.updateUI(pojo);
		}
	}

	@Override
	public void setupActionbar() {
		if(getCurrentPage() == LIST_PAGE){
			super.setupActionbar(mTitle);
			logTrackView();
		}
		if(SINGLE_PAGE == getCurrentPage()) {
			handleActionBar(true);
		}
		if(DETAIL == getCurrentPage()){
			handleActionBar(false);
		}
	}

	public void handleActionBar(boolean isSinglePage) {
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.pan_mode_button, null);
		// The single page has no list behind it, so it gets a drawer button; the detail gets a
		// back button.
		if (isSinglePage == true) {
			actions.put(R.id.drawer_button, new View.OnClickListener() {
				public void onClick(View v) {
					mEventManager.fire(new OpenDrawerEvent());
				}
			});
			mEventManager.fire(new ChangeActionbarLayout(pojoTitle, R.layout.actionbar_vtour, actions));
		} else {
			actions.put(R.id.back_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back returns to the list page cached under the same key that showList used.
					setReverseAnimation();
					setCurrentPage(LIST_PAGE);
					cachedPage("list" + mId);
				}
			});
			mEventManager.fire(new ChangeActionbarLayout(pojoTitle, R.layout.actionbar_vtour_back, actions));
		}
	}

	private void enableSensors() {
		if( detail != null ) {
			mEnableSensors = !mEnableSensors;
			if( detail.enableSensors(mEnableSensors) ) {
				switchPanModeButton();
			} else {
				mEnableSensors = mEnableSensors ? false : true;
			}
		}
	}

	private void switchPanModeButton() {
		((ImageView) getActivity().findViewById(R.id.pan_mode_button_icon)).setImageResource(mEnableSensors ? R.drawable.icon_finger : R.drawable.icon_sensors);
	}
}

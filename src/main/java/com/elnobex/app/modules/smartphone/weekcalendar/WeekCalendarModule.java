/*
 * Shows a weekly calendar as a list page and a detail page. After settings load, it builds one
 * WeekCalendarPojo per "categories" entry. Several entries show the list page, exactly one opens
 * its detail page at once, and none pushes nothing. Selecting an item pushes the detail page.
 * currentpage records which page is shown so setupActionbar can offer a back button only on the
 * detail page, and only when there is a list to return to. Back reverses the animation and shows
 * the list again, reusing the cached page when there is one.
 */
package com.elnobex.app.modules.smartphone.weekcalendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.weekcalendar.pages.DayActivitiesListPage;
import com.elnobex.app.modules.smartphone.weekcalendar.pages.WeekCalendarDetailPage;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.WeekCaledarConverter;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.WeekCalendarPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekCalendarModule extends BaseSmartphoneFragment implements IListPageModule {
	
	/**
	 * Tracks the visible page so setupActionbar knows whether to add a back button.
	 */
	protected enum Pages {
		LIST, DETAIL	
	}

	protected View mModuleview;
	protected View mContainer;
	protected List<WeekCalendarPojo> mElements;
	protected Pages currentpage;

	public WeekCalendarModule(HashMap<String, Object> bundle) {
		super(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LayoutInflater localInflater;
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			localInflater = inflater;
		}

		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
		mContainer = mModuleview.findViewById(R.id.pageContainer);

		// Starts at LIST before settings, and so the category count, are known.
		currentpage = Pages.LIST;

		return mModuleview;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {		
		
		// Rebuilt on each settings load, so repeated loads do not duplicate entries.
		mElements = new ArrayList<WeekCalendarPojo>();

		//formato json
		List<HashMap<String, Object>> categories = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("categories");

		//uso il json originale per costruire il pojo
		for (HashMap<String, Object> i : categories) {
			mElements.add(WeekCaledarConverter.fromJsonToPojo(i));
		}

		// a single category opens its detail page directly
		if (mElements.size()>1)
			showListPage();
		else if (mElements.size()>0) {
			// Treated like a user tap on the only entry, at position 0 under the module id.
			this.onItemSelected(mId, mElements.get(0), 0);
		}
	}


	protected void showListPage() {
		currentpage = Pages.LIST;

		// A new list page is built and pushed only when cachedPage returns false for the "list_" +
		// mId key.
		if (!cachedPage("list_" + mId)) {

			String s = (String) ((HashMap<String, Object>)mSettings.get("data")).get("layout");

			DayActivitiesListPage page = new DayActivitiesListPage(WeekCalendarModule.this, "list"+mId, R.layout.module_weekcalendar_list_item_category );
			page.setElements(mElements);

			pushPage(page, "list_" + mId);
		}
	}

	@Override
	public void onItemSelected(String pageId, ListPojo pojo, int position) {
		logTrackView(pojo.title, pojo.title);
		currentpage = Pages.DETAIL;

		WeekCalendarPojo item = (WeekCalendarPojo)pojo;

		WeekCalendarDetailPage page = new WeekCalendarDetailPage(this, item);
		
		// Every detail page is pushed under the same "detail_" + mId key, whichever item was
		// chosen.
		pushPage(page, "detail_" + mId, true);
	}


	@Override
	public void setupActionbar() {
		// Back is shown only away from the list, and only when mElements is null or holds more
		// than one entry. For example, a single category opened directly gets the default action
		// bar.
		if (Pages.LIST.ordinal()!=currentpage.ordinal() && (mElements==null || mElements.size()>1)) {
			
			addBackActionbar(new BaseFragment.IBackListener() {
				
				@Override
				public void onBack() {
					
					logTrackView();
					
					// Animation direction is set before showListPage pushes or restores the list.
					WeekCalendarModule.this.setReverseAnimation();
					
					WeekCalendarModule.this.setupActionbar();
					WeekCalendarModule.this.showListPage();
				}
			});
			
		} else {
			super.setupActionbar();
		}

	}
}

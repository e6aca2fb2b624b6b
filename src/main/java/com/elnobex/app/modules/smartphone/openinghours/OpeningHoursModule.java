/*
 * Shows opening hours for one or more sites read from the module settings. onSettingsLoaded
 * converts each entry of "seatList" into an OpeningHoursPojo. With exactly one site it goes
 * straight to the tabs; otherwise it shows a list of site titles, and choosing a row stores that
 * row's position in mCurrentIndex and opens the tabs. The two tabs show the selected site's weekly
 * and special hours, each on a page created once and refreshed with new data on later visits. The
 * value set through setCurrentPage decides the tab animations and whether setupActionbar adds a
 * back button.
 */
package com.elnobex.app.modules.smartphone.openinghours;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.openinghours.pages.OpeningHoursListPage;
import com.elnobex.app.modules.smartphone.openinghours.pojo.NormalOpeningPojo;
import com.elnobex.app.modules.smartphone.openinghours.pojo.OpeningHoursConverter;
import com.elnobex.app.modules.smartphone.openinghours.pojo.OpeningHoursPojo;
import com.elnobex.app.modules.smartphone.openinghours.pojo.SpecialOpeningPojo;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.ITabbedListPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

public class OpeningHoursModule extends BaseSmartphoneFragment implements IListPageModule, ITabbedListPageModule {

	public static final String DATE_FORMAT = "dd-MM-yyyy";
	
	/**
	 * Page states passed to setCurrentPage; they only need to differ from each other.
	 */
	private static final int SITE_LIST = 1;
	private static final int TAB_WEEK = 2;
	private static final int TAB_SPECIAL = 3;
	
	/**
	 * Tag prefix for the special-hours page; the week page uses "2" + mId instead.
	 */
	private static final String SPECIAL_TIMES_LIST = "specialTimes_list";
	
	/**
	 * layout view
	 */
	protected View mModuleview;
    /**
     * container page fragment
     */
	protected View mContainer;
	
	/**
	 * the pages
	 */
	private OpeningHoursListPage mPageWeekTimes;
	private OpeningHoursListPage mPageSpecialTimes;
	
	/**
	 * True when the settings hold exactly one site; in that case the site list is never shown and
	 * no back button is added.
	 */
	private boolean mIsSingleSite;
	/**
	 * Index into mSiteList of the site whose tabs are shown.
	 */
	private int mCurrentIndex;
	private Context mContext;
	
	private ArrayList<OpeningHoursPojo> mSiteList;

	public OpeningHoursModule(HashMap<String, Object> module) {
		super(module);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setDisableAnimation();							
		// Kept so OpeningHoursConverter can build the site pojos in onSettingsLoaded.
		mContext = container.getContext();
			
		LayoutInflater localInflater = inflater;
		if (container != null){
			localInflater = loadSettings(inflater, container.getContext());
		}
		
		mModuleview = localInflater.inflate(R.layout.module_generic_tabs, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);
        
        //not used
        mModuleview.findViewById(R.id.message).setVisibility(View.GONE);
		
        return mModuleview;
		
	}

	@SuppressWarnings("unchecked")
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		
		List<HashMap<String, Object>> seatList = (List<HashMap<String, Object>>) ((HashMap<String, Object>)mSettings.get("data")).get("seatList");
		
		mSiteList = new ArrayList<OpeningHoursPojo>();
		// Entries keep the order of "seatList", so row positions in the site list match indexes in
		// mSiteList.
		for (HashMap<String, Object> site : seatList){
			mSiteList.add(OpeningHoursConverter.fromJsonToPojo(site, mContext));
		}	
		
		// An empty list falls into the else branch and shows a site list with no rows.
		if(mSiteList.size() == 1){
			mIsSingleSite = true;
			mCurrentIndex = 0;
			showTabPage();
			
		}else{
			showSiteListPage();
		}
		
	}
	
	private void showSiteListPage() {
		setCurrentPage(SITE_LIST);

		// The title list is built only when no page is cached under "list_" + mId.
		if (!cachedPage("list_" + mId)){
			
			ArrayList<ListPojo> listElements = new ArrayList<ListPojo>();
			ListPojo listPojo;
			for (OpeningHoursPojo site : mSiteList) {
				// Rows carry only the site title; a selection is resolved by position, not by the
				// pojo.
				listPojo = new ListPojo();
				listPojo.title = site.title;
				listElements.add(listPojo);
			}
			
            ListPage<ListPojo> page = new ListPage<ListPojo>(this, "list" + mId);
            page.setElements(listElements);
            pushPage(page, "list_" + mId);
        }
	}
	
	private void showTabPage() {
		setCurrentPage(TAB_WEEK);
		
		// The week tab is the default whenever a site is opened.
		onLeftTabSelected();
	}
	
	
	
	protected void showWeekListPage() {
		Ln.d("@@ showListPage");
		setCurrentPage(TAB_WEEK);
		
			NormalOpeningPojo list = mSiteList.get(mCurrentIndex).normal;
			String seatTitle = mSiteList.get(mCurrentIndex).title;
			// Logs the tab under a name joined by "#": for example, site "North" and tab "Weekly"
			// give "North#Weekly".
			logTrackView(seatTitle + "#" + list.title, seatTitle);
			
			// The page is created and pushed on the first visit only; later calls reuse it and
			// swap in the current site's data, so switching sites refreshes it.
			if (mPageWeekTimes == null){
				mPageWeekTimes = new OpeningHoursListPage(this, "2" + mId, list, false);
				// The boolean marks the selected tab: true here for the week tab, and false on the
				// special page.
				mPageWeekTimes.setupTabSelection(true, mSiteList.get(mCurrentIndex).normal.title, mSiteList.get(mCurrentIndex).special.title);
				pushPage(mPageWeekTimes, "2" + mId);
			}else{
				mPageWeekTimes.updatedContents(false, list);
				mPageWeekTimes.setupTabSelection(true, mSiteList.get(mCurrentIndex).normal.title, mSiteList.get(mCurrentIndex).special.title);	
				
			}
			
            cachedPage("2" + mId);
			
	}
	
	protected void showSpecialListPage() {
		Ln.d("@@ showListPage");
		setCurrentPage(TAB_SPECIAL);
		
			SpecialOpeningPojo list = mSiteList.get(mCurrentIndex).special;
			String seatTitle = mSiteList.get(mCurrentIndex).title;
			logTrackView(seatTitle + "#" + list.title, seatTitle);
			
			if (mPageSpecialTimes == null){
				mPageSpecialTimes = new OpeningHoursListPage(this, "3" + mId, list, true);
				mPageSpecialTimes.setupTabSelection(false, mSiteList.get(mCurrentIndex).normal.title, mSiteList.get(mCurrentIndex).special.title);
				// Pushed under the SPECIAL_TIMES_LIST prefix, while the page itself is built with
				// "3" + mId.
				pushPage(mPageSpecialTimes, SPECIAL_TIMES_LIST + mId);
			}else{
				mPageSpecialTimes.updatedContents(true, list);
				mPageSpecialTimes.setupTabSelection(false, mSiteList.get(mCurrentIndex).normal.title, mSiteList.get(mCurrentIndex).special.title);	
				
			}
		
			cachedPage(SPECIAL_TIMES_LIST + mId);
			
	}
	
	@Override
	public void onLeftTabSelected() {
		// Switching directly from the other tab disables the animation before the page is shown.
		if(getCurrentPage() == TAB_SPECIAL){
			setDisableAnimation();
		}
		setCurrentPage(TAB_WEEK);
		showWeekListPage();
		
	}

	@Override
	public void onRightTabSelected() {
		if(getCurrentPage() == TAB_WEEK){
			setDisableAnimation();
		}
		setCurrentPage(TAB_SPECIAL);
		showSpecialListPage();
		
	}

	public void onItemSelected(String pageId, ListPojo pojo, int position) {
		// The row position equals the index in mSiteList, since both follow the settings order.
		mCurrentIndex = position;
		showTabPage();
	}

	
	@Override
	public void setupActionbar() {
		// Adds a back button only for multi-site setups away from the site list; its listener
		// reverses the animation, logs a view and returns to the site list.
		if (SITE_LIST != getCurrentPage() && !mIsSingleSite) {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					
					setReverseAnimation();
					setupActionbar();
                    logTrackView();
					showSiteListPage();
				}
			});
			
		}else{
			super.setupActionbar();
		}
	}


}

/*
 * Fragment module that reads its settings and opens one of three start pages: macro-category
 * search, a one-tap category grid or result tabs. It then moves between pages in response to
 * searches, category taps and card clicks. mPagesHistory is a stack of page codes made of enum
 * ordinals plus the raw codes 101, 102, 104 and 105, and its top drives both setupActionbar and
 * goBack. Pages are registered under tags built from mId and are shown again via cachedPage when
 * possible. mNavigationTree records one-tap list levels so that going back can rebuild a list.
 */
package com.elnobex.app.modules.smartphone.apiseat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.apiseat.activity.ZoomActivity;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.IArrayListZoomModule;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.OnItemClick;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.OnSearch;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatDetailPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatSearchPage;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatTabsPage;
import com.elnobex.app.modules.smartphone.apiseat.pojo.SearchField;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.ApiSeatConverter;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.ApiSeatPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.OneTap;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

/**
 * Acts as the click, zoom and search listener for the pages it creates, so those pages call back
 * into this module.
 */
public class ApiSeatModule extends BaseSmartphoneFragment implements OnItemClick, IArrayListZoomModule, OnSearch {

	protected String mModuleName;

	protected View mModuleview;

	/**
	 * detail
	 * */
	protected ImageDetailPage mImgDetail;

	/**
	 * pages
	 * these describe the states of this module
	 *
	 * */
	public enum Pages {
		/**
		 * Only ordinals are kept in the history: TABS 0, SEARCH 1, ONE_TAPS_GRID 2, ONE_TAPS_LIST
		 * 3, ZOOM_PHOTO 4. The raw codes 101, 102, 104 and 105 used below lie outside this range,
		 * so they never collide with these.
		 */
		TABS,
		SEARCH,
		ONE_TAPS_GRID,
		ONE_TAPS_LIST,
		ZOOM_PHOTO};

	/**
	 * Card last clicked; it is passed to the detail page and supplies the detail action bar title.
	 */
	protected ResultPojo mCurrentItem;
	protected ApiSeatSearchPage mSearchPage;
	protected ApiSeatSearchPage mOneTapsGrid;
	protected ApiSeatSearchPage mOneTapsList;
	protected ApiSeatTabsPage mTabsPage;
	/**
	 * The stack of pages used from the back button
	 * */
	protected List<Integer> mPagesHistory;

	/**
	 * The stack of categories used for one taps list
	 * */
	protected List<Pair<String, ArrayList<OneTap>>> mNavigationTree;



	/**
	 * The parsed configuration
	 * */
	private ApiSeatPojo mApiPojo;
	/**
	 * Set only when the configuration is not "in_app", where the tabs page is the first page and
	 * its action bar gets a drawer or plain layout instead of a back button.
	 */
	private boolean mIsTapFirst;

	private Context mContext;

	private String mLat;
	private String mLon;
	private String mDetailModeAppId;
	private String mDetailModeAppName;
	private String mCategoryName;
	private String mLaunchFromId;
	private String mLaunchFromType;
	private String mLaunchFromOverrideTitle;

	/** the search field to set as initial search value*/
	private SearchField mCurrentSearchField;
	/**
	 * Titles start empty so the action bar setters get a string even before any page has set a
	 * title.
	 */
	private String mOneTapsListTitle = "";
	private String mTabsPageTitle = "";

	public ApiSeatModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b == null) {
			b = new Bundle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();

		if (container != null) {
			loadSettings(inflater, mContext);
		}

		// Inflates through a Holo Light themed context, so the module view uses that theme
		// whatever the host's theme is.
		mModuleview = ((LayoutInflater) new ContextThemeWrapper(container.getContext(), android.R.style.Theme_Holo_Light)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.module_generic, container, false);

		mModuleview.setBackgroundResource(R.color.white);

		// The history starts empty, and getCurrentPage then returns Integer.MIN_VALUE, which
		// matches no page code.
		mPagesHistory = new LinkedList<Integer>();

		return mModuleview;
	}

	/**
	 * Here we place the ui of our module.
	 * */
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		HashMap<String, Object> data = (HashMap<String, Object>) settings.get("data");
		mModuleName = (String) settings.get("name");
		// init the nav tree for one taps list
		mNavigationTree = new ArrayList<Pair<String, ArrayList<OneTap>>>();

		// The "data" settings are converted once. An "in_app" configuration opens the search page
		// or the grid depending on showMacroCategories, and any other value starts on the tabs
		// with a default search field.
		mApiPojo = ApiSeatConverter.fromJsonToPojo(data);

		if ("in_app".equals(mApiPojo.configuration)) {

			if (mApiPojo.showMacroCategories) {

				showSearchPage(mApiPojo.showWhat, mApiPojo.showWhere, null);

			} else {

				showOneTapsGrid(mApiPojo.showWhat, mApiPojo.showWhere);

			}

		} else {
			mIsTapFirst = true;
			showTabsPage(new SearchField(true), mModuleName) ;
		}

	}


	@Override
	public void setCurrentPage(int currentPage){
		// Pushes without checking the top, so callers test getCurrentPage first to avoid stacking
		// the same page twice.
		mPagesHistory.add(currentPage);
	}

	@Override
	public int getCurrentPage() {
		// Top of the stack, or Integer.MIN_VALUE when the history is null or empty.
		return mPagesHistory != null && mPagesHistory.size() > 0 ? mPagesHistory.get(mPagesHistory.size() - 1):Integer.MIN_VALUE;
	}

	private boolean isInDetailMode() {
		return mDetailModeAppId != null && mDetailModeAppName != null;
	}

	protected void showTabsPage(SearchField searchField, String moduleName) {
		// A null name keeps the previous title and skips tracking, as when the sort dialog re-runs
		// a search.
		if (moduleName != null) {
			mTabsPageTitle = moduleName;
			logTrack("LISTA");
		}

		// Pushes TABS only when it is not already on top: history [2] becomes [2, 0], while [2, 0]
		// stays unchanged on a repeated search.
		if (mPagesHistory.size() <= 0 || getCurrentPage() != Pages.TABS.ordinal())
			setCurrentPage(Pages.TABS.ordinal());

		// When the tag is already cached, the existing tabs page only receives the new search
		// instead of being rebuilt.
		if (!cachedPage("tabs_" + mId)) {
			mTabsPage = new ApiSeatTabsPage(this, mApiPojo, searchField, mModuleName);
			mTabsPage.setOnItemClick(this);
			pushPage(mTabsPage, "tabs_" + mId);
		} else {
			mTabsPage.updateSearch(searchField);
		}
	}

	/**
	 * Shows the macro categories grid
	 *
	 * @param showWhat which search field to show/hide
	 * @param showWhere which search field to show/hide
	 * */
	protected void showOneTapsGrid(boolean showWhat, boolean showWhere) {
		if (mPagesHistory.size() <= 0 || getCurrentPage() != Pages.ONE_TAPS_GRID.ordinal()) {
			setCurrentPage(Pages.ONE_TAPS_GRID.ordinal());
		}

		if (!cachedPage("onetaps_grid_" + mId)) {
			// Uses the same page class as the search page, but with the flag set to true as in the
			// one-tap list, and with no category id or category list.
			mOneTapsGrid = new ApiSeatSearchPage(this, mContext, mApiPojo, showWhere, showWhat, true, null, null);
			mOneTapsGrid.setOnSearch(this);
			pushPage(mOneTapsGrid, "onetaps_grid_" + mId);
		}
	}


	/**
	 * Shows a list of categories when using one taps list
	 *
	 * @param categories the categories of the list
	 * @param title the title of the list
	 * @param addToHistory add this category list to the nav tree
	 * */
	public void showOneTapsList(ArrayList<OneTap> categories, String title, boolean addToHistory) {
		// Only forward navigation records a level, and it pushes both the tree entry and the
		// history code so the two stay paired. goBack passes false, so rebuilding a level does not
		// record it again.
		if (addToHistory) {
			mNavigationTree.add(new Pair<String, ArrayList<OneTap>>(title, categories));
			setCurrentPage(Pages.ONE_TAPS_LIST.ordinal());
		}

		mOneTapsListTitle = title;

		logTrack(title, mModuleName);

		// Built anew on every call rather than taken from the cache, because each level shows a
		// different category list.
		mOneTapsList = new ApiSeatSearchPage(this, mContext, mApiPojo, false, false, true, null, categories);
		mOneTapsList.setOnSearch(this);

		pushPage(mOneTapsList, "onetaps_list_" + mId, true);
	}

	/**
	 *  The search page shows the search fields + the list of macro categories
	 *
	 *  @param categoryId the categories passed to the search page
	 * */
	public void showSearchPage(boolean showWhat, boolean showWhere, String categoryId) {
		if (mPagesHistory.size() <= 0 || getCurrentPage() != Pages.SEARCH.ordinal()) {
			setCurrentPage(Pages.SEARCH.ordinal());
		}

		if (!cachedPage("search_" + mId)) {
			mSearchPage = new ApiSeatSearchPage(this, mContext, mApiPojo, showWhere, showWhat, false, categoryId, null);
			mSearchPage.setOnSearch(this);
			pushPage(mSearchPage, "search_" + mId);
		}
	}

	/**
	 * Shows the detail of the selected card
	 *
	 * @param position the position of the element to show
	 * */
	protected void showDetailPage(int position) {
		logTrack(mTabsPageTitle, "LISTA");

		// The detail page uses the item and coordinates stored by onItemClick. The action bar is
		// refreshed after the page is shown so it matches the current top of history.
		ApiSeatDetailPage.showPage(this,
			position,
			mCurrentItem,
			mLat,
			mLon,
			mApiPojo.detailEndpoint);

		setupActionbar();
	}

	@Override
	public void onItemClick(int position, ResultPojo item, String lat, String lon) {
		// Stored before the detail page opens, because showDetailPage reads these fields.
		mCurrentItem = item;
		mLat = lat;
		mLon = lon;
		showDetailPage(position);
	}

	@Override
	public void onSearch(SearchField searchField, String categoryName) {
		// Remembered so the sort dialog can re-run the last search with a new order.
		mCurrentSearchField = searchField;
		Ln.d("onSearch(" + "what: " + searchField.what + ", categoryId: " + searchField.getCategoryId() + ", where: " + searchField.getEncodedWhere() + ", lat: " + searchField.lat + ", lon: " + searchField.lon + ")");

		// tabs page is already being displayed, so it is updated in place.
		if (mTabsPage != null && getCurrentPage() == Pages.TABS.ordinal()) {
			mTabsPage.updateSearch(searchField);
		} else {
			// Otherwise the tabs page is pushed or taken from the cache, titled with the category
			// name when one is given.
			showTabsPage(mCurrentSearchField, categoryName);
		}
	}

	public void openSortByDialog(int index) {
		// Items map by index to sort keys: 0 relevance, 1 popularity, 2 distance, 3 name. Index 4,
		// "Chiudi", reaches the default case and only closes the dialog.
		final String[] sortby = new String[]{"Suggeriti", "Popolarità", "Distanza", "Nome", "Chiudi"};
		AlertDialog.Builder dialog = DialogUtils.getAlertDialogBuilder(mContext, mAppTint);
		dialog.setItems(
			sortby,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String sortby = "";
					boolean close = false;

					switch (which) {
						case 0:
							sortby = "relevance";
							break;
						case 1:
							sortby = "popularity";
							break;
						case 2:
							sortby = "distance";
							break;
						case 3:
							sortby = "name";
							break;
						default:
							close = true;
							break;
					}

					if (!close) {
						// If no search has been made yet, the tabs page's own search field is
						// reused, so sorting applies to the initial results. This needs mTabsPage
						// to exist.
						if (mCurrentSearchField == null) {
							mCurrentSearchField = mTabsPage.mSearchField;
						}
						mCurrentSearchField.sortBy = sortby;
						// Re-running through onSearch with a null category keeps the current tabs
						// title.
						onSearch(mCurrentSearchField, null);
					}

				}
			});
		dialog.setTitle("Ordina per");

		dialog.show();
	}

	public void setupApiTabPageActionBar(String title) {
		Map<Integer, View.OnClickListener> actionsIds = new HashMap<Integer, View.OnClickListener>();
		actionsIds.put(R.id.actionbar_list_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSortByDialog(0);
			}
		});

		// A tap-first module has no page below the tabs, so it gets a drawer button under the
		// "pageslide" layout or a plain bar otherwise. Other modules get a back button.
		if(mIsTapFirst){
			String layout = mApplicationService.getAppConfiguration().layout.type;
			if("pageslide".equals(mApplicationService.getAppConfiguration().layout.type)){
				actionsIds.put(R.id.drawer_button, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ApiSeatModule.this.mEventManager.fire(new OpenDrawerEvent());
					}
				});
				mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_apiseat_tabpage_drawer, actionsIds));
			}else{
				mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_apiseat_tabpage, actionsIds));
			}
		}else{
			actionsIds.put(R.id.back_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_apiseat_tabpage_back, actionsIds));
		}

	}

	@Override
	public void setupActionbar() {

		int currentPage = getCurrentPage();

		if (Pages.SEARCH.ordinal() == getCurrentPage()) {
			// With macro categories the search page is the first page and keeps the default bar.
			// Otherwise it gets a back bar titled with the module name.
			if (mApiPojo.showMacroCategories) {
				super.setupActionbar();
			} else {
				this.addBackActionbar(new BaseFragment.IBackListener() {
					@Override
					public void onBack() {
						ApiSeatModule.this.goBack();
					}
				}, mModuleName);
			}
		} else if (Pages.ONE_TAPS_GRID.ordinal() == getCurrentPage()) {
			super.setupActionbar();

		} else if (Pages.ONE_TAPS_LIST.ordinal() == getCurrentPage()) {
			this.addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					ApiSeatModule.this.goBack();
				}
			}, mOneTapsListTitle);

		} else if (104 == currentPage) {
			// Code 104 uses the detail page's back-and-share bar, titled with the clicked card's
			// name, or the module title when no card is set.
			ApiSeatDetailPage.handleBackShareActionbar(
				getActivity(),
				(mCurrentItem != null ? mCurrentItem.name : mTitle),
				new GenericListener() {
					public void onCallback() {
						ApiSeatModule.this.goBack();
					}
				},
				mEventManager);
		} else if(Pages.ZOOM_PHOTO.ordinal() == currentPage){
			this.addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					ApiSeatModule.this.goBack();
				}
			}, "");
		} else if(Pages.TABS.ordinal() == currentPage){
			// When both launch-from fields are set, the tabs page gets a plain back bar instead of
			// the bar with the sort button.
			if(mLaunchFromId != null && mLaunchFromType != null){

				this.addBackActionbar(new BaseFragment.IBackListener() {
					@Override
					public void onBack() {
						ApiSeatModule.this.goBack();
					}
				}, mModuleName);
			}else{
				setupApiTabPageActionBar(mTabsPageTitle);
			}
		} else if (101 == currentPage || 105 == currentPage) {
			// Codes 101 and 105 share the map tracking bar, which only wires a back action.
			MapWrapper.handleTrackingActionbar(
				new GenericListener() {
					public void onCallback() {
						ApiSeatModule.this.goBack();
					}
				},
				null,
				null,
				mEventManager);
		} else if (102 == currentPage) {
			// Code 102 gets a back bar titled with the "maps_route_details" message.
			this.addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					ApiSeatModule.this.goBack();
				}
			}, mMessagesService.getMessage("maps_route_details"));
		} else {
			// Any other code, including Integer.MIN_VALUE for an empty history, falls back to the
			// default bar.
			super.setupActionbar();
		}
	}

	@Override
	public void goBack() {
		// Read before popping, because it tells whether the page being left was a one-tap list.
		boolean backFromArrayLit = getCurrentPage() == Pages.ONE_TAPS_LIST.ordinal() ? true : false;

		// Removes the page being left, so the history must hold at least one entry when goBack is
		// called.
		mPagesHistory.remove(mPagesHistory.size() - 1);

		int currentPage = getCurrentPage();

		setReverseAnimation();

		if(currentPage == Pages.TABS.ordinal()){

			cachedPage("tabs_" + mId);

		} else if (currentPage == Pages.ONE_TAPS_GRID.ordinal()) {

			cachedPage("onetaps_grid_" + mId);

			logTrackView();
		} else if (currentPage == Pages.ONE_TAPS_LIST.ordinal()) {
			// Rebuilds a list from the last tree entry without recording it again. That entry is
			// dropped from the tree only when the page being left was itself a one-tap list.
			int last = mNavigationTree.size();

			Pair<String, ArrayList<OneTap>> lastElement = mNavigationTree.get(last - 1);
			if (backFromArrayLit) {
				mNavigationTree.remove(last - 1);
			}

			mOneTapsListTitle = lastElement.first;

			showOneTapsList(lastElement.second, lastElement.first, false);

		} else if (currentPage == Pages.SEARCH.ordinal()) {
			cachedPage("search_" + mId);
		} else if (currentPage == 101) {
			// Code 101 is restored from the cache under the tracking page's tag.
			cachedPage(TrackPage.getTag(this));
		}else if(104 == currentPage){
			// Returning to code 104 only logs the tabs view again with the selected tab's title.
			logTrack(mTabsPageTitle, mTabsPage.getCurrentTabTitle());
		}

		// The action bar is always rebuilt for the new top of history.
		setupActionbar();
	}

	/**
	 * Opens an activity to zoom the photo
	 *
	 * @param position the position of the element to show
	 * */
	@Override
	public void openSliderActivity(ArrayList<String> images, int position, String title) {
		// Passes images, start position, tint, module id and title as extras under these keys,
		// which ZoomActivity must read by the same names.
		Intent intent = new Intent(mContext, ZoomActivity.class);

		intent.putStringArrayListExtra("IMAGES", images);
		intent.putExtra("POSITION", position);
		intent.putExtra("TINT", mAppTint);
		intent.putExtra("ID", mId);
		intent.putExtra("TITLE", title);

		startActivity(intent);
	}

	/**
	 * Forwards tracking to the base fragment so the pages can log views through this module.
	 */
	public void logTrack(String title, String subtitle) {
		logTrackView(title, subtitle);
	}

	public void logTrack(String title) {
		logTrackView(title);
	}

}

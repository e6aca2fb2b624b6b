/*
 * Builds a search screen that shows either a grid of macro categories fetched as JSON or a grid or
 * list of preset one-tap searches, with optional "what" and "where" inputs and an image carousel.
 * Typed text, preset items and category taps all write into one shared SearchField, and search()
 * hands that field and a label to the OnSearch listener. onCreateView must run first to inflate
 * and bind the views. onViewCreated then picks one-tap or category mode, and setOnSearch can wire
 * the category grid only once that grid exists. The GPS button turns the device's last known
 * location into an address for the where box.
 */
package com.elnobex.app.modules.smartphone.apiseat.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.apiseat.ApiSeatModule;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ApiSeatOneTapGridAdapter;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ApiSeatOneTapListAdapter;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ApiSeatSearchAdapter;
import com.elnobex.app.modules.smartphone.apiseat.dialog.GpsDialog;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.OnSearch;
import com.elnobex.app.modules.smartphone.apiseat.pojo.SearchField;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.ApiSeatPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.OneTap;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.PgAppSearchCategoriesPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.PgAppSearchCategoryPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.carousel.Carousel;
import com.elnobex.app.ui.core.library.carousel.CarouselIndicator;
import com.elnobex.app.ui.core.library.carousel.ImagePagerAdapter;
import com.elnobex.app.ui.core.library.maps.AutocompleteUtils;
import com.elnobex.app.utils.AddressTask;
import com.elnobex.app.utils.GenericListenerResponse;
import com.elnobex.app.utils.JsonUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class ApiSeatSearchPage extends BasePage {

	protected View mPage;

	protected ApiSeatSearchAdapter mAdapter;
	protected ImagePagerAdapter mImageAdapter;
	protected OnSearch mOnSearch;
	protected EditText mWhatEditText;
	protected AutoCompleteTextView mWhereEditText;
	protected CarouselIndicator mIndicator;
	protected ImageView mBtnGps;
	protected ImageView mBtnSearch;
	protected ApiSeatPojo mApiSeatPojo;
	
	protected View mWhereProgress;

	protected View mProgress;
	protected Carousel mImages;
	protected GridView mGridViewSearch;
	protected GridView mGridViewOneTap;
	protected ListView mListViewOneTap;
	protected RelativeLayout mCarouselContainer;
	
	protected ApiSeatOneTapListAdapter mOnetapListAdapter;
	protected ApiSeatOneTapGridAdapter mOnetapGridAdapter;
	
	/**
	 * The one query object that every input path writes into. Each search passes this same
	 * instance, so a value set earlier, such as lat/lon or a category id, stays until something
	 * overwrites it.
	 */
	private SearchField mSearchField;

	@InjectResource(R.string.configUrl)
	public String mUrl;
	
	private final boolean mShowWhere;

	private final boolean mShowWhat;
	
	private final boolean mIsOneTap; 
	
	/**
	 * One-tap items for this page. A null or non-empty list selects one-tap mode in onViewCreated,
	 * while an empty list falls back to category search.
	 */
	private ArrayList<OneTap> mChildren;
	
	/**
	 * When non-null, onSearchResult keeps only categories whose id occurs inside this string,
	 * using String.contains. For example, the filter "12,34" keeps the category with id "34".
	 */
	private String mOneTapFilterCategories;



	/**
	 * Module constructor to set the pojo and other stuff
	 * 
	 * @param parent The parent module 
	 * @param apiSeatPojo The module general pojo
	 * @param showWhere Set true to show the where field, false otherwise
	 * @param showWhat Se true to show the what field, false otherwise
	 */
	public ApiSeatSearchPage(BaseFragment parent, Context context, ApiSeatPojo apiSeatPojo, boolean showWhere, boolean showWhat, boolean isOneTap, String filterCategories, ArrayList<OneTap> children) {
		// Only stores arguments and creates an empty SearchField. No view work happens here,
		// because the views exist only after onCreateView.
		super(parent);
		this.mApiSeatPojo = apiSeatPojo;
		this.mSearchField = new SearchField();
		this.mShowWhere = showWhere;
		this.mShowWhat = showWhat;
		this.mIsOneTap = isOneTap;
		this.mChildren = children;
		this.mOneTapFilterCategories = filterCategories;
		// mContext is read later by isGpsEnabled to reach the location service.
		this.mContext = context;
	}

	/**
	 * Inflates through a ContextThemeWrapper with Theme_Holo_Light, so the layout's widgets get
	 * that theme whatever the host activity uses. Afterwards it binds every view field, sets up
	 * the inputs according to the show flags and fills the carousel.
	 */
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Loads the settings
		if (container != null) {
			// Settings load before the where field is set up, because setAutocomplete reads theme
			// tint values from mSettings.
			loadSettings(inflater, container.getContext());
		}
		LayoutInflater baseInflater = (LayoutInflater) new ContextThemeWrapper(container.getContext(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mPage = baseInflater.inflate(R.layout.module_apiseat_search, container, false);

		mProgress = mPage.findViewById(R.id.apiseat_search_progress);
		mGridViewSearch = (GridView) mPage.findViewById(R.id.apiseat_search_grid);
		mGridViewOneTap = (GridView) mPage.findViewById(R.id.apiseat_onetap_grid);
		mListViewOneTap = (ListView) mPage.findViewById(R.id.apiseat_onetap_list);
		mCarouselContainer = (RelativeLayout) mPage.findViewById(R.id.apiseat_carousel_container);

		mBtnGps = (ImageView) mPage.findViewById(R.id.apiseat_search_where_icon);
		mBtnSearch = (ImageView) mPage.findViewById(R.id.apiseat_search_what_icon);
		mWhereProgress = mPage.findViewById(R.id.apiseat_search_where_progress);
		// When the GPS provider is on, the tap starts an address lookup. Otherwise it shows
		// GpsDialog with the GPS title and body strings.
		mBtnGps.setOnClickListener(new View.OnClickListener() {
			private DialogInterface.OnClickListener mClickListener;

			public void onClick(View v) {
				if (isGpsEnabled()) {
					getLocalization(v);
				} else {
					GpsDialog dialog = new GpsDialog(mAppTint, getActivity(), getResources().getString(R.string.api_seat_dialog_gps_body), getResources().getString(R.string.api_seat_dialog_gps_title));
					dialog.show(getActivity().getFragmentManager(), "GpsDialog");
				}

			}
		});
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clears any category chosen earlier, so a typed search is not narrowed to the
				// category from the previous grid or one-tap selection.
				mSearchField.setCategoryId(null);
				search(null);
			}
		});

		// text editable
		mWhereEditText = (AutoCompleteTextView) mPage.findViewById(R.id.apiseat_search_where_edit);
		mWhatEditText = (EditText) mPage.findViewById(R.id.apiseat_search_what_edit);

		// if show where
		if (mShowWhere) {
			setAutocomplete();

			// Mirrors every change of the where box into mSearchField, including text set by the
			// GPS lookup or the autocomplete.
			mWhereEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mSearchField.setWhere(s.toString());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}else{
			((View) mPage.findViewById(R.id.apiseat_search_where_container)).setVisibility(View.GONE);
			// With the where box hidden, the fixed where value from the module pojo is used for
			// every search.
			this.mSearchField.setWhere(this.mApiSeatPojo.where);
		}

		// if show what
		if (mShowWhat) {
			// Each keystroke updates the query's what text and re-evaluates whether the search
			// button is enabled.
			mWhatEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mSearchField.what = s.toString();
					checkWhat();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			// Puts any values the field already holds back into the boxes. Calling setText fires
			// the watchers, which write the same values back into mSearchField.
			if (this.mSearchField.getEncodedWhere() != null) {
				mWhereEditText.setText(Uri.decode(this.mSearchField.getEncodedWhere()));
			}

			if (this.mSearchField.what != null) {
				mWhatEditText.setText(this.mSearchField.what);
			}

			// Sets the initial button state. With an empty what box, for example on first display,
			// the button starts gray and disabled.
			checkWhat();
		}else{
			((View) mPage.findViewById(R.id.apiseat_search_what_container)).setVisibility(View.GONE);
			// With the what box hidden, the module pojo's fixed what value is used instead.
			mSearchField.what = mApiSeatPojo.what;
		}

		this.mImages = (Carousel) mPage.findViewById(R.id.images);
		this.mIndicator = (CarouselIndicator) mPage.findViewById(R.id.indicator);

		ArrayList<String> photos = this.mApiSeatPojo.imageList;

		// The carousel is shown only when there is at least one photo. A null or empty list hides
		// its container.
		if (photos != null && photos.size() > 0) {
			this.mImageAdapter = new ImagePagerAdapter(this.getChildFragmentManager(), photos, this.mId, true);
			this.mIndicator.initializeIndicator(photos.size());
			this.mImages.setAdapter(this.mImageAdapter);
			this.mImages.setIndicator(this.mIndicator);
			this.mCarouselContainer.setVisibility(View.VISIBLE);
		}else{
			mCarouselContainer.setVisibility(View.GONE);
		}

		// Re-applies the stored listener now that mGridViewSearch exists. A call to setOnSearch
		// before inflation only stores the listener and attaches no click handler.
		this.setOnSearch(this.mOnSearch);

		return this.mPage;
	}

	/**
	 * Derives the autocomplete endpoint from the configured URL and wires the where box to it. The
	 * suggestion colours come from the app tint's text and background values.
	 */
	private void setAutocomplete() {
		String endpoint = AutocompleteUtils.getEndpoint(this.mUrl);// con questo pezzo di codice viene passato il server al quale inviare i parametriwh
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int backgroundColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
		AutocompleteUtils.setupAutocomplete(mWhereEditText, mPage.findViewById(R.id.apiseat_search_where_autocomplete_progress), R.id.apiseat_search_where_edit, endpoint, textColor, backgroundColor);
		// questo è, in altre parole, il box di text editable
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Chooses the mode. For example, a one-tap page with children == null goes to setupOneTap,
		// while one with an empty children list loads the category grid instead.
		if(mIsOneTap && (mChildren == null || mChildren.size() != 0))
			setupOneTap(mChildren);
		else
			setupSearch();
	}

	/**
	 * Category mode hides both one-tap views and shows the spinner while the categories load
	 * asynchronously.
	 */
	private void setupSearch() {
		mGridViewOneTap.setVisibility(View.GONE);
		mListViewOneTap.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		// The Handler is created on the calling (UI) thread, so the fetch callbacks post their
		// view updates back onto that thread.
		final Handler handler = new Handler();
		JsonUtils.getAndParseJson(mApiSeatPojo.macroCategoriesEndpoint, PgAppSearchCategoriesPojo.class, new JsonUtils.OnGetFinishedListener() {
			public void onFinish(final Object object) {
				handler.post(new Runnable() {
					public void run() {
						try {
							onSearchResult((PgAppSearchCategoriesPojo) object);
						} catch (Exception e) {
						}
					}
				});
			}

			// On a failed fetch only the spinner is hidden, and the category grid stays as it was.
			public void onError() {
				handler.post(new Runnable() {
					public void run() {
						mProgress.setVisibility(View.INVISIBLE);
					}
				});
			}
		});		
	}

	/**
	 * Chooses between the top-level preset grid and a nested list. The grid appears when the pojo
	 * has oneTaps and there are no children; otherwise a non-null children list is shown. If
	 * oneTaps is null and children is null, neither view becomes visible.
	 */
	private void setupOneTap(ArrayList<OneTap> children) {
		mGridViewSearch.setVisibility(View.GONE);
		mListViewOneTap.setVisibility(View.GONE);
		mProgress.setVisibility(View.INVISIBLE);

		if (mApiSeatPojo.oneTaps != null && (children == null || children.size() == 0)) {
			showOneTapGrid();
		} else if (children != null) {
			showOneTapList(children);
		}
	}

	/**
	 * The first call builds the list adapter from a copy of the children. Later calls clear and
	 * refill the same adapter, then rebind it and its click handler.
	 */
	private void showOneTapList(List<OneTap> children) {
		showOnetapListView();
		if (mOnetapListAdapter == null) {
			mOnetapListAdapter = new ApiSeatOneTapListAdapter(mListViewOneTap.getContext(), new ArrayList<OneTap>(children), mId);
			setupOneTapListClickListener();
			mListViewOneTap.setAdapter(mOnetapListAdapter);
		} else {
			mOnetapListAdapter.notifyDataSetInvalidated();
			mOnetapListAdapter.clear();
			mOnetapListAdapter.addAll(children);
			mOnetapListAdapter.notifyDataSetChanged();
			setupOneTapListClickListener();
			mListViewOneTap.setAdapter(mOnetapListAdapter);
		}
		mListViewOneTap.setVisibility(View.VISIBLE);
	}

	/**
	 * Same create-or-refill pattern as showOneTapList, but it draws its items from the module
	 * pojo's oneTaps instead of a passed list.
	 */
	private void showOneTapGrid() {
		mGridViewSearch.setVisibility(View.GONE);
		mGridViewOneTap.setVisibility(View.VISIBLE);
		mListViewOneTap.setVisibility(View.GONE);

		if (mOnetapGridAdapter == null) {
			mOnetapGridAdapter = new ApiSeatOneTapGridAdapter(mGridViewOneTap.getContext(), new ArrayList<OneTap>(mApiSeatPojo.oneTaps), mId);
			setupOneTapGridClickListener();
			mGridViewOneTap.setAdapter(mOnetapGridAdapter);
		} else {
			mOnetapGridAdapter.notifyDataSetInvalidated();
			mOnetapGridAdapter.clear();
			mOnetapGridAdapter.addAll(mApiSeatPojo.oneTaps);
			mOnetapGridAdapter.notifyDataSetChanged();
			setupOneTapGridClickListener();
			mGridViewOneTap.setAdapter(mOnetapGridAdapter);
		}
		mGridViewOneTap.setVisibility(View.VISIBLE);
	}

	/**
	 * A grid tap casts the adapter item to OneTap and routes it through oneClickOnetupItem.
	 */
	private void setupOneTapGridClickListener() {
		mGridViewOneTap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> autoGridAdapter, View v, int position, long id) {
				Object selectedObject = autoGridAdapter.getAdapter().getItem(position);
				oneClickOnetupItem((OneTap) selectedObject);
			}

		});
	}

	private void setupOneTapListClickListener() {
		mListViewOneTap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> autoGridAdapter, View v, int position, long id) {
				Object selectedObject = autoGridAdapter.getAdapter().getItem(position);
				oneClickOnetupItem((OneTap) selectedObject);
			}

		});
	}

	/**
	 * directSearch takes priority even when the item has children. An item with children and no
	 * directSearch asks the parent ApiSeatModule to open a nested list titled with its label. Any
	 * other item searches at once.
	 */
	private void oneClickOnetupItem(OneTap oneTapItem) {
		if (oneTapItem.directSearch) {
			oneTapSearch(oneTapItem);

		} else if (oneTapItem.children != null && oneTapItem.children.size() > 0) {
			((ApiSeatModule) mParent).showOneTapsList(oneTapItem.children, oneTapItem.label, true);
		} else {
			oneTapSearch(oneTapItem);
		}
	}

	private void oneTapSearch(OneTap item) {
		// Overwrites what, where and the category with the preset's values, so nothing from
		// earlier typing or taps carries into this search.
		mSearchField.what = item.what;
		mSearchField.setWhere(item.where);
		mSearchField.setCategoryId(item.macroCategories);
		search(item.label);
	}

	/**
	 * Hides the spinner, then fills the category grid only when the parsed pojo is non-null. A
	 * null pojo leaves the grid hidden.
	 */
	private void onSearchResult(PgAppSearchCategoriesPojo pojo) {
		mProgress.setVisibility(View.INVISIBLE);

		Ln.d("POJO fetch finished. RESULT IS " + ((pojo == null) ? "NULL" : "NOT NULL"));
		
		if (pojo != null) {
			List<PgAppSearchCategoryPojo> gridMacrocategories = pojo.categories;
			if(mOneTapFilterCategories != null){
				gridMacrocategories = new ArrayList<PgAppSearchCategoryPojo>();
				for(PgAppSearchCategoryPojo c: pojo.categories){
					if(mOneTapFilterCategories.contains(c.id))
						gridMacrocategories.add(c);
				}
			}
			
			Ln.d("pojo.categories: " + ((gridMacrocategories == null) ? "null" : gridMacrocategories.size()));
			// The first result creates the adapter. Later results clear and refill it in place, so
			// the grid keeps a single adapter instance.
			if (mAdapter == null) {
				mAdapter = new ApiSeatSearchAdapter(mGridViewSearch.getContext(), gridMacrocategories);
				mGridViewSearch.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetInvalidated();
				mAdapter.clear();
				mAdapter.addAll(gridMacrocategories);
				mAdapter.notifyDataSetChanged();
				mGridViewSearch.setAdapter(mAdapter);
			}
			mGridViewSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the listener for the search
	 * 
	 * @param onSearch
	 */
	public void setOnSearch(OnSearch onSearch) {
		// Stores the listener for search(). When the grid already exists, it also attaches a click
		// handler that searches by the tapped category's id, using the category name as the label.
		this.mOnSearch = onSearch;
		if (mGridViewSearch != null) {
			mGridViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> autoGridAdapter, View v, int position, long id) {
					Object selectedObject = autoGridAdapter.getAdapter().getItem(position);
					// Only category objects trigger a search, and taps on items of any other type
					// are ignored.
					if (selectedObject instanceof PgAppSearchCategoryPojo) {
						mSearchField.setCategoryId(((PgAppSearchCategoryPojo) selectedObject).id);
						search(((PgAppSearchCategoryPojo) selectedObject).name);
					}
				}

			});
		}
	}

	/**
	 * Checks the what edit text. If the what edit text is empty, we disable the search button
	 */
	private void checkWhat() {
		// Enables the button only for non-null, non-empty text: "a" turns it black and enabled,
		// while "" or null turns it gray and disabled.
		if (this.mSearchField.what != null && this.mSearchField.what.length() > 0) {
			this.mBtnSearch.setColorFilter(Color.BLACK);
			this.mBtnSearch.setEnabled(true);
		} else {
			this.mBtnSearch.setEnabled(false);
			this.mBtnSearch.setColorFilter(Color.GRAY);
		}
	}

	/**
	 * Tries the GPS provider's last known fix first and falls back to the network provider. A
	 * found fix is written into mSearchField as lat/lon strings. It returns null when both
	 * providers are off or neither has a cached fix.
	 */
	private Location getCurrentLocation() {
		Location location = null;
		LocationManager locationManager = (LocationManager) this.mPage.getContext().getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		boolean isGPSEnabled = false;
		boolean isNetworkEnabled = false;
		// A provider check that throws leaves its flag false, so that provider is treated as
		// disabled.
		try {
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception e) {}
		try {
			isNetworkEnabled =  locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {}

		if (!(isGPSEnabled || isNetworkEnabled)) {
			// no provider is enabled
		} else {
			// First get location from GPS Provider
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (location != null) {
				this.mSearchField.lat = String.valueOf(location.getLatitude());
				this.mSearchField.lon = String.valueOf(location.getLongitude());

				Ln.d("current location:" + this.mSearchField.lat + "," + this.mSearchField.lon);
			} else {
				Ln.d("current location: null");

			}
		}

		return location;

	}

	/**
	 * Do the search
	 */
	private void search(String label) {
		// Hides the keyboard before reporting, then passes the shared field and label to the
		// listener. Without a listener, nothing is sent.
		ViewUtils.hideSoftInput(this.mPage);

		if (mOnSearch != null) {
			if (mSearchField.lat != null && mSearchField.lon != null) {
				this.mOnSearch.onSearch(mSearchField, label);
			} else {
				this.mOnSearch.onSearch(mSearchField, label);
			}
		}
	}

	/**
	 * Return if the gps is enabled or not
	 * @return
	 */
	private boolean isGpsEnabled(){
		// Checks only the GPS provider, so the GpsDialog appears even when network location is
		// available.
		final LocationManager manager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
		return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	/**
	 * Get the location for the current view
	 * @param v the current view
	 */
	private void getLocalization(View v){
		// Swaps the GPS button for a spinner until the lookup reports back. The location is
		// resolved on the current thread before AddressTask starts, and it may be null.
		mBtnGps.setVisibility(View.INVISIBLE);
		mWhereProgress.setVisibility(View.VISIBLE);
		new AddressTask(v.getContext(), mId, new GenericListenerResponse(){

			public void onCallback(String response) {
				// Restores the button whatever the outcome. A non-null address replaces the where
				// text, and the where watcher then copies it into the query.
				mWhereProgress.setVisibility(View.INVISIBLE);
				mBtnGps.setVisibility(View.VISIBLE);

				Ln.d("Location : " + response);
				if(response != null){
					mWhereEditText.setText(response);
				}

			}

		}).execute(getCurrentLocation());

	}

	/**
	 * Opens the location source settings of the device.
	 */
	private void enableGps(){
		// Opens the system location-source settings screen.
		getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * Shows only the one-tap list and also hides the carousel, so nested lists take the whole
	 * page.
	 */
	private void showOnetapListView(){
		mGridViewSearch.setVisibility(View.GONE);
		mGridViewOneTap.setVisibility(View.GONE);
		mListViewOneTap.setVisibility(View.VISIBLE);
		mCarouselContainer.setVisibility(View.GONE);
	}

	/**
	 * Replaces the list contents in place. It relies on showOneTapList having already created
	 * mOnetapListAdapter.
	 */
	public void updateOnetap(ArrayList<OneTap> oneTaps){
		showOnetapListView();
		this.mOnetapListAdapter.notifyDataSetInvalidated();
		this.mOnetapListAdapter.clear();
		this.mOnetapListAdapter.addAll(oneTaps);
	}
}

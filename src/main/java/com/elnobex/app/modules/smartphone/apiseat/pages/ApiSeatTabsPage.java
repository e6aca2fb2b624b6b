/*
 * Shows the results of a remote place search in two tabs, a scrolling list and a map, and loads
 * further pages as the list reaches its end. setupSearch resets paging and builds a query URL from
 * the search field, falling back to the module's configured what, where and sort order. It hands
 * the parsed ResultsPojo to onSearchResult on the thread that started the search, which fills the
 * adapter and replaces the map points; searchMore and onSearchMoreResult append later pages to
 * both. mCurrentPage and mNextPage are shared by these paths and decide which page is requested
 * and when paging stops.
 */
package com.elnobex.app.modules.smartphone.apiseat.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.apiseat.ApiSeatModule;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ApiSeatAdapter;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.OnItemClick;
import com.elnobex.app.modules.smartphone.apiseat.pojo.SearchField;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.ApiSeatPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultsPojo;
import com.elnobex.app.services.events.ChangeIconVisibilityEvent;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.JsonUtils;
import com.elnobex.app.utils.JsonUtils.OnGetFinishedListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import roboguice.util.Ln;

public class ApiSeatTabsPage extends BasePage {

	/**
	 * Created only on the first response with a positive resultsNumber, so it is null until then
	 * and every use checks for that.
	 */
	protected ApiSeatAdapter mAdapter;
    private ApiSeatPojo mApiPojo;
    /**
     * Either the caller's SearchField or a fresh one filled from the module config. getWhat,
     * getWhere and setLocation write into it, so its values persist across pages and later
     * searches.
     */
    public SearchField mSearchField;
    
    protected View mPage;
    private TabHost mTabHost;
	
	protected View mSearchingContainer;
	protected View mSearchingProgress;
	protected TextView mSearchingLabel;
	
	protected TextView mListHeader;
	protected ListView mListView;
	
	protected View mListViewProgress;
	
	protected ApiSeatMapPage mMapPage;
	
	protected OnItemClick mOnItemClick;
	
	private final String mModuleTitle;
	/**
	 * Holds "LISTA" or "MAPPA" and is updated by the tab listener, which also logs it to the
	 * parent module.
	 */
	private String mCurrentTabTitle;
	
	/**
	 * mCurrentPage is the page last applied and mNextPage is the page getUrl will request. For
	 * example, after a response with currentPage 2 and nextPage 3, the next scroll to the end asks
	 * for page 3. A response with currentPage 3 and nextPage 3 makes searchMore remove the footer
	 * instead.
	 */
	private int mCurrentPage;
	private int mNextPage;
	
	/**
	 * Forwards only onLocationChanged to the outer method, which stops updates after the first
	 * non-null fix; the other provider callbacks are ignored.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onLocationChanged(Location location) {
			ApiSeatTabsPage.this.onLocationChanged(this, location);
		}
	};
	/**
	 * Read from the last known fix in getCurrentLocation and given to the adapter when it is
	 * created. They are set to 0 when a provider is enabled but has no fix, and left unchanged
	 * when both providers are disabled.
	 */
	private double mLat;
	private double mLon;
	
	/**
	 * Because the interval equals the duration, onTick does no work and onFinish fires once,
	 * 120000 ms (two minutes) after start(), ending the wait for a location fix.
	 */
	CountDownTimer mTimer = new CountDownTimer(120000, 120000) {
		public void onTick(long millisUntilFinished) { }
		public void onFinish() {
			onLocatingTimeFinished();
		}
	};
	/**
	 * Stays null until showLocatingDialog runs, which is why hideLocatingDialog checks it.
	 */
	ProgressDialog mProgress = null;
	
    /**
     * Fragment constructor.
     * @param parentModule The parent fragment.
     */
    public ApiSeatTabsPage(BaseFragment parentModule, ApiSeatPojo apiPojo, SearchField sf, String moduleTitle) {
        // With a static search, sf is read only for its flag: what and where come from apiPojo
        // into a new SearchField. Otherwise sf itself is kept and shared with the caller.
        super(parentModule);
        
        mApiPojo = apiPojo;
        mSearchField = new SearchField();
        mModuleTitle = moduleTitle;
        mCurrentTabTitle = "LISTA";
        
        if (sf.isStaticSearch) {
        	mSearchField.what = mApiPojo.what;
        	mSearchField.setWhere(mApiPojo.where);
        	
        } else {
        	mSearchField = sf;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
        	args = new Bundle();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (container != null) loadSettings(inflater, container.getContext());
    	
    	// The inflater is wrapped in the Holo Light theme, so the layout's widgets use that theme
    	// whatever the host activity's theme is.
    	LayoutInflater cinflater = (LayoutInflater) new ContextThemeWrapper(container.getContext(), android.R.style.Theme_Holo_Light)
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPage = cinflater.inflate(R.layout.module_apiseat, container, false);
        
        mTabHost = (TabHost)mPage.findViewById(R.id.tabHost);
        // setup() must run before addTab on a TabHost found by id rather than hosted by a
        // TabActivity.
        mTabHost.setup();
        
        TabHost.TabSpec tspec1 = mTabHost.newTabSpec("ApiSeatList").setIndicator(getString(R.string.api_seat_tab_list), null).setContent(R.id.apiSeatList);
        mTabHost.addTab(tspec1);
        TabHost.TabSpec tspec2 = mTabHost.newTabSpec("ApiSeatMap").setIndicator(getString(R.string.api_seat_tab_map), null).setContent(R.id.apiSeatMap);
        mTabHost.addTab(tspec2);
        
        // The action bar list icon is visible only on the list tab. The cast requires the parent
        // to be an ApiSeatModule.
        mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
                public void onTabChanged(String tabId) { 
                    if ("ApiSeatList".equals(tabId)) {
                    	mEventManager.fire(new ChangeIconVisibilityEvent(R.id.actionbar_list_right, true));
                    	mCurrentTabTitle = "LISTA";
                    	((ApiSeatModule)mParent).logTrack(mCurrentTabTitle);
                    } else {
                    	mEventManager.fire(new ChangeIconVisibilityEvent(R.id.actionbar_list_right, false));
                    	mCurrentTabTitle = "MAPPA";
                    	((ApiSeatModule)mParent).logTrack(mCurrentTabTitle);
                    }
                }
        });
        
		mSearchingContainer = mPage.findViewById(R.id.apiSeatSearching);
		mSearchingProgress = mPage.findViewById(R.id.api_seat_searching_progress);
		mSearchingLabel = (TextView) mPage.findViewById(R.id.api_seat_searching_label);
        
        mListHeader = (TextView) mPage.findViewById(R.id.seat_list_header);
        mListView = (ListView) mPage.findViewById(R.id.seat_list_listview);

        // The footer is built in code: a centred ProgressBar in a 40dp-high row with 10dp padding.
        // It is shown while a further page loads and removed once there are no more pages.
        mListViewProgress = new LinearLayout(container.getContext());
        ((LinearLayout)mListViewProgress).setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ConvertDimesion.dpToPx(10, getResources());
        mListViewProgress.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ConvertDimesion.dpToPx(40, getResources())));
        mListViewProgress.setPadding(padding, padding, padding, padding);
        ((LinearLayout)mListViewProgress).addView(
        		new ProgressBar(container.getContext()), 
        		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // The footer is added here, before onSearchResult sets any adapter, which keeps to the
        // older ListView rule that footers be added before setAdapter.
        mListView.addFooterView(mListViewProgress);
        mListView.setOnScrollListener(new OnScrollListener() {
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {}

    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    			
    			// load the next page once the end of the list is reached
    			int lastItem = firstVisibleItem + visibleItemCount;
    	        // The footer counts in totalItemCount, so this fires when the footer row comes
    	        // into view. For example, first 5 plus visible 6 gives lastItem 11; with total 11,
    	        // searchMore runs. It can fire on every scroll callback while the end stays
    	        // visible.
    	        if(totalItemCount > 0 && lastItem == totalItemCount) {
    	        	searchMore();
    	        }
    		}
    	});
        
        // The list stays hidden until a response with results arrives.
        mListView.setVisibility(View.INVISIBLE);
        mListHeader.setVisibility(View.GONE);
        
        // Re-applies a listener set before the view existed, since setOnItemClick attaches to the
        // list only when mListView is non-null.
        this.setOnItemClick(mOnItemClick);        
        
        return mPage;
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The map page must exist before setupSearch, because both result handlers call into
        // mMapPage.
        mMapPage = new ApiSeatMapPage(mParent, mId);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.apiSeatMap, mMapPage)
            .addToBackStack(null).commit();
        
        mEventManager.fire(new ChangeIconVisibilityEvent(R.id.actionbar_list_right, true));
        
        setupSearch();
	}

	/**
	 * Requires the view to exist, since mTabHost is set in onCreateView. The adapter is emptied
	 * and the list tab selected before the new search restarts at page 1.
	 */
	public void updateSearch(SearchField sf) {
    	mSearchField = sf;
    	if (mAdapter != null) mAdapter.notifyDataSetInvalidated();
    	if (mAdapter != null) {
    		mAdapter.clear();
    	}
    	
    	mTabHost.setCurrentTab(0);
    	
    	setupSearch();
    }
    
    public void setupSearch(){
    	// Page 0 as current and 1 as next makes getUrl request page 1, and lets searchMore
    	// continue afterwards.
    	mCurrentPage = 0;
    	mNextPage = 1;
    	
    	mSearchingLabel.setText(getString(R.string.api_seat_list_searching_label));
		mSearchingProgress.setVisibility(View.VISIBLE);
		mSearchingContainer.setVisibility(View.VISIBLE);
        
        mListHeader.setVisibility(View.INVISIBLE);

        // The Handler is bound to the calling thread's looper, so JsonUtils callbacks are posted
        // back there before touching views. Exceptions thrown inside the posted handlers are
        // swallowed, leaving the UI as it was.
        final Handler handler = new Handler();
    	
    	// This refreshes mLat and mLon before onSearchResult can create the adapter with them.
    	getCurrentLocation();
    	
    	JsonUtils.getAndParseJson(getUrl(), ResultsPojo.class, new OnGetFinishedListener() {
			@Override
			public void onFinish(final Object result) {
				handler.post(new Runnable(){ @Override public void run() {
					try {
						onSearchResult((ResultsPojo)result);
					} catch (Exception e) {}
				}});
			}
			@Override
			public void onError() {
				handler.post(new Runnable(){ @Override public void run() {
					try {
						onSearchError();
					} catch (Exception e) {}
				}});
			}
		});
    }
    
    /**
     * Prefers the last GPS fix, then the last network fix. A failing isProviderEnabled check
     * counts as disabled, and null is returned when no fix is found.
     */
    private Location getCurrentLocation(){
    	Location location = null;
    	LocationManager lm = (LocationManager) mPage.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try{ gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch(Exception e) {}
        try{ network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch(Exception e) {}
        if (gps_enabled || network_enabled) {
        	if (gps_enabled) location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        	if (location == null && network_enabled) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        if (location != null) {
	        	mLat = location.getLatitude();
	        	mLon = location.getLongitude();
	        	Ln.d("current location:" + mLat + "," + mLon);
	        } else {
	        	Ln.d("current location: null");
	        	mLat = 0;
	        	mLon = 0;
	        }
        }
        
        return location;
    }
    
    private void onSearchResult(ResultsPojo result){
    	mSearchingContainer.setVisibility(View.INVISIBLE);
    	Ln.d("POJO fetch finished. RESULT IS " + ((result == null)? "NULL" : "NOT NULL"));
        if (result != null) {
        	mCurrentPage = result.currentPage;
        	mNextPage = result.nextPage;
        	
        	Ln.d("pojo.status: " + result.status);
        	Ln.d("pojo.what: " + result.what);
        	Ln.d("pojo.where: " + result.where);
        	Ln.d("pojo.results: " + ((result.results == null)? "null" : result.results.size()));
        	
        	String title = "\"" + mSearchField.getCategoryId() + " - " + result.what + "\"";
        	
        	mListHeader.setVisibility(View.VISIBLE);
        	
        	// The reverse-geocoded address is used only when isAddressRecognized is true and it is
        	// non-null. Otherwise the response's where is used, then the configured where. For
        	// example, with isAddressRecognized false, reverseGeocoding is ignored even if it is
        	// set.
        	String where = result.reverseGeocoding;
        	if (!result.isAddressRecognized || where == null) where = result.where;
        	if (where == null) where = mApiPojo.where;
        	
    		// Picks one of three header formats: without a place, with both what and where, or
    		// without a what when what is null or empty.
    		if (where == null) {
        		mListHeader.setText(getString(R.string.api_seat_list_header_no_where, mSearchField.what));
        	} else if (mSearchField.what != null && !"".equals(mSearchField.what)) {
        		mListHeader.setText(getString(R.string.api_seat_list_header, mSearchField.what, where));
	        } else {
	        	mListHeader.setText(getString(R.string.api_seat_list_header_no_what, where));
	        }
    		mListHeader.setVisibility(View.VISIBLE);

        	// With zero results the adapter keeps its contents (updateSearch has already cleared
        	// it) and the list keeps its visibility, while the map below is still emptied.
        	if (result.resultsNumber > 0) {
        		if (mAdapter == null) {
        			mAdapter = new ApiSeatAdapter(getActivity(), mParent, result.results, result.isAddressRecognized, mId, mModuleTitle, "apiseat", mAppTint, mLat, mLon);
        			mListView.setAdapter(mAdapter);
        		} else {
	        		// The adapter is invalidated before clearing, and then notified of the new
	        		// contents after addAll.
	        		mAdapter.notifyDataSetInvalidated();
	        		mAdapter.clear();
	        		mAdapter.addAll(result.results);
	        		mAdapter.notifyDataSetChanged();
        		}
        		mListView.setVisibility(View.VISIBLE);
        	}
            
            // A new search replaces all map points, whereas onSearchMoreResult only adds to them.
            mMapPage.removeAllPoints();
            mMapPage.setElements( buildMapPoiItems(result.results) );
        }
    }
    
    /**
     * The searching container stays visible with its progress hidden and an error label. Paging
     * stays at 0 and 1.
     */
    private void onSearchError(){
    	Ln.d("POJO fetch error");
    	
    	mSearchingProgress.setVisibility(View.GONE);
    	mSearchingLabel.setText(getString(R.string.api_seat_list_searching_error_label));
    }
    
    private void searchMore(){
    	// No page beyond the current one means the end has been reached: for example, currentPage
    	// 3 and nextPage 3 removes the footer and makes no request.
    	if (mCurrentPage >= mNextPage) {
			mListView.removeFooterView(mListViewProgress);
			
		} else {
			// The request uses the same query with &page set to mNextPage.
			mListViewProgress.setVisibility(View.VISIBLE);
			
			final Handler handler = new Handler();
	    	
	    	JsonUtils.getAndParseJson(getUrl(), ResultsPojo.class, new OnGetFinishedListener() {
				@Override
				public void onFinish(final Object result) {
					handler.post(new Runnable(){ @Override public void run() {
						try {
							onSearchMoreResult((ResultsPojo)result);
						} catch (Exception e) {}
					}});
				}
				@Override
				public void onError() {
					handler.post(new Runnable(){ @Override public void run() {
						try {
							// An error is treated as a null result, which hides the footer and
							// leaves paging unchanged, so the next scroll to the end retries the
							// same page.
							onSearchMoreResult(null);
						} catch (Exception e) {}
					}});
				}
			});
		}
    }
    
    private void onSearchMoreResult(ResultsPojo result){
    	mListViewProgress.setVisibility(View.INVISIBLE);

    	Ln.d("POJO fetch finished. RESULT IS " + ((result == null)? "NULL" : "NOT NULL"));
    	if (result != null) {
    		// A response for the page already applied is ignored. For example, if repeated scroll
    		// callbacks requested page 2 twice, only the first reply appends rows and map points.
    		if (mCurrentPage != result.currentPage) {
                	mCurrentPage = result.currentPage;
                	mNextPage = result.nextPage;
                	
                	if (mAdapter != null) {
                		mAdapter.addAll(result.results);
                		mAdapter.notifyDataSetChanged();
                	}
                	
                	mMapPage.addElements( buildMapPoiItems(result.results) );
            }
        }
    }
    
	/**
	 * The item check skips the footer row, whose item is not a ResultPojo. The raw list position
	 * and the search field's lat and lon strings are passed on.
	 */
	public void setOnItemClick (OnItemClick onItemClick) {
		mOnItemClick = onItemClick;
		
		if (mListView!=null) {
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Object item = parent.getAdapter().getItem(position);
					if (item instanceof ResultPojo) {
						if (mOnItemClick!=null) {
							mOnItemClick.onItemClick(position, (ResultPojo) item, mSearchField.lat, mSearchField.lon);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns an empty list, never null, for null or empty input, so map calls can take it
	 * directly.
	 */
	protected List<MapPoi> buildMapPoiItems (final List<ResultPojo> items) {
		List<MapPoi> mapPoiItems = new LinkedList<MapPoi>();
		if (items!=null && items.size()>0) {
			for (ResultPojo item : items) {
				MapPoi mapPoiItem = buildMapPoiItem(item);
				mapPoiItems.add(mapPoiItem);
			}
		}
		return mapPoiItems;
	}
	
	/**
	 * The marker callback is switched onto the UI thread and reports a random int as the position,
	 * since a map marker has no list position.
	 */
	protected MapPoi buildMapPoiItem (final ResultPojo item) {
		return new MapPoi(
				item.id, 
				Double.valueOf(item.latitude), 
				Double.valueOf(item.longitude), 
				item.name, 
				new GenericListener(){@Override public void onCallback() {
					getActivity().runOnUiThread(new Runnable() { @Override public void run() {
						if (mOnItemClick!=null) {
							mOnItemClick.onItemClick(new Random().nextInt(), item, mSearchField.lat, mSearchField.lon);
						}
					}});
				}}
			);
	}
	
    /**
     * Like getCurrentLocation, but it stores the fix in mSearchField. Without a last fix it shows
     * the waiting dialog and requests updates (at least 1 ms and 30 m apart) from GPS when
     * enabled, else from network. It returns true only when a last fix existed; with both
     * providers disabled it returns false and shows nothing.
     */
    private boolean localizeDevice() {
    	boolean posFound = false;
    	Location location = null;
    	LocationManager lm = (LocationManager) mPage.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try{ gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch(Exception e) {}
        try{ network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch(Exception e) {}
        
        if (gps_enabled || network_enabled) {
        	if (gps_enabled) location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        	if (location == null && network_enabled) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	
	        if (location != null) {
	        	setLocation(location);
	        	
	        	posFound = true;
	        	
	        } else {
	        	Ln.d("current location: null");
	        	posFound = false;
	            
	        	this.showLocatingDialog();
	            if (gps_enabled) {
	            	lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 30, mLocationListener);
	            } else if (network_enabled) {
	            	lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 30, mLocationListener);
	            }
	        }
        }
        
        return posFound;
    }
    
    /**
     * Stored as decimal strings, the form getLatLon puts into the URL and the click callbacks pass
     * on.
     */
    private void setLocation(Location l) {
    	mSearchField.lat = String.valueOf(l.getLatitude());
    	mSearchField.lon = String.valueOf(l.getLongitude());
    	Ln.d("current location:" + mSearchField.lat + "," + mSearchField.lon);
    }
    
    /**
     * On the first usable fix this removes the updates, hides the dialog, stores the fix and
     * reruns the whole search from page 1.
     */
    private void onLocationChanged(LocationListener listener, Location location) {
    	if (listener != null && location != null) {
    		LocationManager lm = (LocationManager) mPage.getContext().getSystemService(Context.LOCATION_SERVICE);
        	lm.removeUpdates(listener);
        	hideLocatingDialog();
        	
        	this.setLocation(location);
        	this.setupSearch();
    	}
    }
    
    /**
     * Reached after two minutes without a fix: the updates stop and the page reports failure and
     * goes back.
     */
    private void onLocatingTimeFinished() {
    	LocationManager lm = (LocationManager) mPage.getContext().getSystemService(Context.LOCATION_SERVICE);
    	lm.removeUpdates(mLocationListener);
    	hideLocatingDialog();
    	showLocatingErrorDialog();
    }
    
    /**
     * The timer starts before the dialog appears, so the two-minute limit covers the whole wait.
     * Cancelling the dialog by Back or an outside touch stops the timer and ends the same way as a
     * timeout.
     */
    private void showLocatingDialog() {
    	if (mTimer != null) mTimer.start();
		
		mProgress = ProgressDialog.show(mPage.getContext(), 
				"Attendi", "Calcolo posizione in corso...");
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(true);
		mProgress.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mTimer != null) mTimer.cancel();
				showLocatingErrorDialog();
			}
		});
        mProgress.show();
    }
    
    private void hideLocatingDialog() {
    	if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
    }
    
    private void showLocatingErrorDialog() {
    	Toast.makeText(mPage.getContext(), "Impossibile rilevare la posizione", Toast.LENGTH_LONG).show();
    	// Leaves this page through the parent module after the toast.
    	mParent.goBack();
    }
    
    /**
     * Parameters follow a fixed order. For example, with what set, no category, a where, no
     * lat/lon and mNextPage 2, the URL is endpoint?output=json&what=…&where=…&page=2, followed by
     * the client, version, device, key and sortby parameters. The sort order comes from the search
     * field, else from the config.
     */
    private String getUrl() {
    	String url = mApiPojo.searchEndpoint;
    	url += "?output=json" + getWhat() + getCategories() + getWhere() + getLatLon();
    	
    	String sortBy = mSearchField.sortBy;
    	if (sortBy == null) sortBy = mApiPojo.sortBy;
    	
    	url += "&page=" + String.valueOf(mNextPage);
    	
    	url += "&client=YOUR_CLIENT_ID&version=4.0&device=android&apikey=YOUR_API_KEY&sortby=" + sortBy;
    	
    	return url;
    }
    
    /**
     * A missing what is filled from the config and written back into mSearchField, so later pages
     * and the list header see it too.
     */
    private String getWhat() {
    	if (mSearchField.what == null) mSearchField.what = mApiPojo.what;
    	
		String param = "";
		param += (mSearchField.what == null)? "" : "&what=" + mSearchField.getEncodedWhat(); 
		
		return param;
	}

	
	/**
	 * The category id is appended as returned by getCategoryId, and omitted when it is null.
	 */
	private String getCategories() {
		String param = "";
		param += (mSearchField.getCategoryId() != null)? "&categories=" + mSearchField.getCategoryId() : ""; 
		
		return param;
	}

	/**
	 * Like getWhat, a missing where is filled from the config and kept. The parameter is left out
	 * when the encoded where equals the encoded fixed text compared here.
	 */
	private String getWhere() {
		if (mSearchField.getEncodedWhere() == null) mSearchField.setWhere(mApiPojo.where);
		
		String param = "";
		param += (mSearchField.getEncodedWhere() != null && !Uri.encode("Posizione non trovata. Riprovare").equals(mSearchField.getEncodedWhere()))? "&where=" + mSearchField.getEncodedWhere() : "";
		
		return param;
	}
	
	/**
	 * Both coordinates must be set; either being null drops the pair.
	 */
	private String getLatLon() {
		String param = "";
		param += (mSearchField.lat != null && mSearchField.lon != null)? "&lat=" + mSearchField.lat + "&lon=" + mSearchField.lon : "";
		
		return param;
	}
	
	public boolean isMapVisible() {
		// Reports false before onViewCreated has created the map page.
		return (mMapPage == null)? false : mMapPage.isVisible();
	}
	
	public String getCurrentTabTitle() {
		return mCurrentTabTitle;
	}

}

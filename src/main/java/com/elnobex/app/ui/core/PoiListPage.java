/*
 * Shows a list of points of interest under a header that holds a map, a route title and an HTML
 * description. onCreateView builds the views, colours them from the tint settings, then calls
 * updateUI. updateUI optionally sorts mElements by distance from the device's last known location,
 * rebuilds the adapter, and adds one numbered map marker per element. Tapping a row or a marker
 * reports the element to the parent module through onItemSelected. The zoom icon opens a full map
 * page with the same points. onCreateView must run before updateUI, and drawRoutes must be set
 * before updateUI.
 */
package com.elnobex.app.ui.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.routes.adapter.PoiListAdapter;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.SpannedTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.util.Ln;

public class PoiListPage extends ListPage<GeoListPojo> {
	/**
	 * Header heights in dp for each orientation, converted to pixels in onConfigurationChanged.
	 */
	private static final int MAP_HEIGHT_PORT_DP = 255;
	private static final int MAP_HEIGHT_LAND_DP = 150;
	
	private String mRouteName;
	private String mRouteDesc;
	private TextView mRoutesNameView;
	private TextView mRoutesDescView;
	private View mListHeader;
	/**
	 * When false, the title view is made INVISIBLE, so it still keeps its space in the header.
	 */
	private boolean mIsOverlayVisible;
	protected PoiListAdapter mAdapter;
	/**
	 * Only when true does update measure distances and sort mElements.
	 */
	private boolean mSortPoiByDistance;
	private MapWrapper mMap;
	private boolean mDrawRoutes;
	/**
	 * When true, the description box uses the LIGHT tint whatever the app tint is.
	 */
	private boolean mLightDescription;

	public static int SELECTED_IN_MAP = -1;
	private ImageView mImageZoomMap;

	/**
	 * The flags are only stored here; onCreateView and update read them later.
	 */
	public PoiListPage(BaseFragment parent, String pageId, String routesName,
			String routesDesc, boolean isOverlayVisible, boolean sortPoiByDistance, boolean lightDescription) {
		super(parent, pageId, R.layout.library_poi_list, 0, 0);
		mPageId = pageId;
		mRouteName = routesName;
		mRouteDesc = routesDesc;
		mIsOverlayVisible = isOverlayVisible;
		mSortPoiByDistance = sortPoiByDistance;
		mLightDescription = lightDescription;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		
		if (container != null) {
			// The inflater is replaced by the one loadSettings returns, and that one is used for
			// every inflation below.
			inflater = loadSettings(inflater, container.getContext());
		}
		
		mPage = inflater.inflate(R.layout.library_poi_list_page, container, false);
		// The header is inflated without a parent and added as a ListView header, so the map and
		// texts scroll with the rows.
		mListHeader = inflater.inflate(R.layout.library_poi_list_header, null);
		mRoutesNameView = (TextView) mListHeader.findViewById(R.id.library_poi_list_page_title);
		mRoutesDescView = (TextView) mListHeader.findViewById(R.id.library_poi_list_page_description);
		mWrapper = mListHeader.findViewById(R.id.main_container);
		mMap = (MapWrapper) mListHeader.findViewById(R.id.library_poi_list_page_mapWrapper);
		mImageZoomMap = (ImageView) mListHeader.findViewById(R.id.library_poi_list_image_zoom_map);
		mImageZoomMap.setVisibility(View.INVISIBLE);
		mListView = (ListView) mPage.findViewById(R.id.library_poi_list_page_listview);
		mListView.addHeaderView(mListHeader); 
		// While a finger is down on the map, the list is told not to intercept touches, so
		// dragging pans the map instead of scrolling the list. Up or cancel hands control back.
		// Returning false lets the map still handle the event.
		mMap.getMapView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
			        switch (action) 
			        {
			            case MotionEvent.ACTION_DOWN:
		
			                mListView.requestDisallowInterceptTouchEvent(true);
			                break;
			
			            case MotionEvent.ACTION_UP:
			            case MotionEvent.ACTION_CANCEL:
		
			                mListView.requestDisallowInterceptTouchEvent(false);
			                break;
			        }
				
				return false;
			}
		});
		
		if (mIsOverlayVisible) {
			mRoutesNameView.setVisibility(View.VISIBLE);
		} else {
			mRoutesNameView.setVisibility(View.INVISIBLE);
		}

		// Falls back to the default row layout when the constructor passed 0.
		if (listItemLayout == 0) {
			listItemLayout = R.layout.library_poi_list_item_list;
		}

		// Ottento i colori
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int overlayBgColor = mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR);
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);


		// Divider
		ColorDrawable dividerColorDrawable = new ColorDrawable(bordersColor);
		mListView.setDivider(dividerColorDrawable);
		// The divider is 1dp in pixels: at density 2.0 it is 2px.
		mListView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1f));

		// Zoom image
		mImageZoomMap.setImageResource(R.drawable.img_zoom_dark);
		mImageZoomMap.setColorFilter(textColor);
		mImageZoomMap.setBackgroundColor(overlayBgColor);

		mRoutesNameView.setBackgroundColor(overlayBgColor);
		mRoutesNameView.setTextColor(textColor);

		if (mLightDescription) {
			mRoutesDescView.setBackgroundColor(mSettings.getTintValue(TintTheme.LIGHT.getValue(), TintThemeParam.BOX_COLOR));
			mRoutesDescView.setTextColor(mSettings.getTintValue(TintTheme.LIGHT.getValue(), TintThemeParam.TEXT_COLOR));
			mListHeader.findViewById(R.id.library_poi_list_map_desc_separator).setBackgroundColor(mSettings.getTintValue(TintTheme.LIGHT.getValue(), TintThemeParam.BORDERS_COLOR));
		} else {
			mRoutesDescView.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
			mRoutesDescView.setTextColor(textColor);
			mListHeader.findViewById(R.id.library_poi_list_map_desc_separator).setBackgroundColor(bordersColor);
		}
		
		// Builds a marker for each current element at click time, so it reflects the latest sort
		// order.
		mImageZoomMap.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				List<MapPoi> pois = new ArrayList<MapPoi>();
				for (GeoListPojo p : mElements) {
					pois.add(p.getMapPoi(null));
				}
				MapPage.showPage(mParent, pois);
			}
		});
		updateUI(mRouteName, mRouteDesc);

		return mPage;
    }
	
	/**
	 * Clears the old markers, re-sorts and rebinds the list, then adds fresh markers. The
	 * map-loaded callback clears and adds the markers again, so a point added earlier is replaced
	 * rather than doubled. That callback also shows the zoom icon and refreshes the adapter.
	 */
	public void updateUI(String routeName, String routeDesc)
	{
		mMap.removeAllPoints();
		update(routeName,routeDesc);
		this.addPoiIntolist();
		if(mDrawRoutes)
			mMap.drawRoutes();
		mMap.setOnMapLoaded(new GenericListener() {
			
			@Override
			public void onCallback() {
				mImageZoomMap.setVisibility(View.VISIBLE);
				mMap.removeAllPoints();
				addPoiIntolist();
				mAdapter.notifyDataSetChanged();
				if(mDrawRoutes)
					mMap.drawRoutes();
			}
		});

	}
	

	
	/**
	 * Only read by updateUI and its map-loaded callback, so it has no effect until the next
	 * updateUI.
	 */
	public void drawRoutes(boolean drawRoutes){
		mDrawRoutes = drawRoutes;
		
	}
	
	/**
	 * Rebuilds the adapter on each call, so any adapter state from the last call is dropped.
	 */
	private void update(String routeName, String routeDesc) {
		if(mElements != null && mSortPoiByDistance) {
			Location currentLocation = getCurrentLocation();
	        if (currentLocation != null) {
	        	// Location.distanceTo gives metres; each element keeps its distance for the sort
	        	// and for logging.
	        	for(int i = 0; i < mElements.size(); i++)
	        	{
	        		GeoListPojo p = mElements.get(i);
	        		Location poiLocation = new Location("gps");
	        		poiLocation.setLatitude(p.latitude);
	        		poiLocation.setLongitude(p.longitude);
	        		p.distance = (double) currentLocation.distanceTo(poiLocation);
	        		Ln.d("@@@@ distance: "+p.title+" - "+p.distance);
	        		
	        		
	        	}
	 

	            // The order comes from GeoListPojo's natural ordering. With no location fix, the
	            // existing order is kept.
	            Collections.sort(mElements);
	        }
	        else {
	        	Ln.d("Impossible to retrieve current position");
	        }
		}

		mRoutesNameView.setText(routeName);
		
		// A null or empty description hides the box entirely, so it takes no space.
		if (routeDesc == null || "".equals(routeDesc)) {
			mRoutesDescView.setVisibility(View.GONE);
		} else {
			mRoutesDescView.setVisibility(View.VISIBLE);
			// Rendered as HTML with clickable links, and surrounding whitespace trimmed.
			mRoutesDescView.setMovementMethod(LinkMovementMethod.getInstance());
			mRoutesDescView.setText(SpannedTextUtils.trim(Html.fromHtml(routeDesc)));
		}
		// The double cast reuses the same element list for an adapter that expects ListPojo.
		mAdapter = new PoiListAdapter(mPage.getContext(), mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR), mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR), mAppColor, mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR),  (List<ListPojo>) (List<?>) mElements);
		mAdapter.notifyDataSetChanged();

		// The header occupies position 0, so the header count is subtracted. With one header, a
		// tap on row position 1 reports index 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView parent, View v,
					int position, long id) {
				((IListPageModule)mParent).onItemSelected(mPageId,
						(ListPojo) parent.getItemAtPosition(position), position - mListView.getHeaderViewsCount());
			}
		});
		// Setting a new adapter replaces the list contents with the rebuilt adapter.
		mListView.setAdapter(this.mAdapter);
	}
	
	/**
	 * The element index after sorting is stored as orderDistance. It also becomes the marker
	 * number, so a marker tap reports the same index as the matching list row.
	 */
	private void addPoiIntolist()
	{
			for(int i=0;i< mElements.size();i++){
				final GeoListPojo p = (GeoListPojo) mElements.get(i);		
				// Null elements are skipped, but their index is still consumed, so marker numbers
				// can have gaps.
				if (p != null){
					p.orderDistance= i;
					Ln.d("@@@ -- "+p.distance);
					MapPoi poi = new MapPoi( p.id, p.latitude, p.longitude, p.title, new GenericListener() {

					@Override
					public void onCallback() {
						// The map callback's thread is not fixed here, so selection is posted to
						// the UI thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((IListPageModule)mParent).onItemSelected(mPageId, p, p.orderDistance);
							}
						});
					}
				});	
					poi.numberedPoi = true;
					poi.index =  i;
					poi.setColor(mApplicationService.getAppConfiguration().styles.color);
					mMap.addPOI(poi);
				}
		}
	}
	
    private Location getCurrentLocation() {
    	// Sets the lm field that getLocation reads, so it must run first.
    	lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);   
    	
    	Location l = getLocation();
    	if (l != null) {
    		Ln.d("current location:" + l.getLatitude() + "," + l.getLongitude());
    	}
    	else {
    		Ln.d("current location: null");
    	}
    	
        return l;
    }
    
    /**
     * GPS is preferred over the network provider. An exception from isProviderEnabled counts as
     * disabled. The result is the last known fix, which can be null even with a provider on.
     */
    private Location getLocation() {
    	boolean gps_enabled=false;
    	boolean network_enabled=false;
    	
    	try{
    		gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	}catch(Exception ex){}
    	
    	try{
    		network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	}catch(Exception ex){}
    	
    	if (!gps_enabled && !network_enabled)
    		return null;
    	if(gps_enabled){
    		return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	}
    	else
    		return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	
    }
    
    LocationManager lm;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}
	
	/**
	 * Passing false resizes the header without calling the superclass. The map is reloaded after
	 * the height change.
	 */
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		if (callParent) {
			// Forward to the superclass only when requested
			super.onConfigurationChanged(newConfig);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mListHeader.getLayoutParams().height = ConvertDimesion.dpToPx(MAP_HEIGHT_PORT_DP, mContext.getResources());
		} else {
			mListHeader.getLayoutParams().height = ConvertDimesion.dpToPx(MAP_HEIGHT_LAND_DP, mContext.getResources());
		}
		
		mMap.reload();
	}
}

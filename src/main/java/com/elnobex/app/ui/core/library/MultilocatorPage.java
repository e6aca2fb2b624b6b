/*
 * Shows a list of AR items on a radar and on a camera-style overlay. Compass and GPS listeners
 * keep both views updated. The compass sends azimuth changes to both views. Each GPS fix
 * recomputes item distances, sorts the shared item list and pushes it to both views. A label
 * reports "GPS off" or "localization in progress" until the first fix arrives. The sensors are
 * paused and resumed with the fragment's lifecycle and hidden state.
 */
package com.elnobex.app.ui.core.library;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.multilocator.MultilocatorItemOverlay;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.selsaria.arlib.aritem.ARItem;
import com.selsaria.arlib.aritem.ARItemUtils;
import com.selsaria.arlib.aritem.ARItemView;
import com.selsaria.arlib.compass.Compass;
import com.selsaria.arlib.compass.ICompassListener;
import com.selsaria.arlib.gps.Gps;
import com.selsaria.arlib.gps.IGpsListener;
import com.selsaria.arlib.overlay.IOverlayClickListener;
import com.selsaria.arlib.overlay.OverlaySurface;
import com.selsaria.arlib.radar.RadarView;

import java.util.List;

public class MultilocatorPage extends BasePage{
	
	protected View mPage;
	protected View mWrapper;
	
	/**
	 * Shared by setElements and the GPS callback. The callback sorts this list in place and passes
	 * it to the radar and the overlay.
	 */
	List<ARItem> mItems;
	protected String mPageId;
	
	private RadarView mRadar;
	private OverlaySurface mOverlaySurface;

	private TextView mLocalizationLabel;

	/**
	 * True while the progress label should stay visible. The first GPS fix with GPS enabled clears
	 * it, and switching GPS off sets it again.
	 */
	private boolean mShowLocalizationInProgress;
	
	private Compass mCompass;
	private Gps mGps;


	public MultilocatorPage(BaseFragment parent) {
		this(parent, null);
	}
	
	public MultilocatorPage(BaseFragment parent, String pageId) {
		super(parent);
		this.mPageId = pageId;
		
		mShowLocalizationInProgress = true;
	}

	/**
	 * The list is stored by reference and only reaches the views on the next GPS position update.
	 */
	public void setElements(List<ARItem> items){
		this.mItems = items;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		mPage = inflater.inflate(R.layout.library_multilocator_page, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);
		
		mLocalizationLabel = (TextView) mPage.findViewById(R.id.library_multilocator_page_localization_in_progress);
		mLocalizationLabel.setText(getString(R.string.multilocator_localization_in_progress));
		
		mRadar = (RadarView) mPage.findViewById(R.id.library_multilocator_page_radar);
		mRadar.setFovParams(0x330000FF, false); //ARGB
		
		mOverlaySurface = (OverlaySurface) mPage.findViewById(R.id.library_multilocator_page_overlay_surface);
		// The overlay creates its item views from MultilocatorItemOverlay.
		mOverlaySurface.setArViewClass(MultilocatorItemOverlay.class);
		mOverlaySurface.setItemParams(mAppColor, Color.WHITE);
		mOverlaySurface.setOnOverlayClickListener(new IOverlayClickListener(){
			@Override
			public void onClick(ARItemView arItemView) {
				((IListPageModule) mParent).onItemSelected(mPageId, (ListPojo) arItemView.getItem().getItem(), -1);
			}
		});
		
		mCompass = new Compass(getActivity(), new ICompassListener() {
			@Override
			public void onAzimutChanged(float azimut) {
				mRadar.setAzimut(azimut);
				mOverlaySurface.setAzimut(azimut);
			}
		});
	    mCompass.setAccuracy(2.0f); //specify by how many degrees your azimut has to change before onAzimutChanged() is called
		
		mGps = new Gps(getActivity(), new IGpsListener() {
			@Override
			public void onGPSStatusChanged(boolean enabled) {
				// The isGPSEnabled() state is checked rather than the callback's boolean. Turning
				// GPS off re-arms the flag, so the label hides again at the next fix after GPS
				// comes back.
				if(!mGps.isGPSEnabled()){
					mShowLocalizationInProgress = true;
					mLocalizationLabel.setText(getString(R.string.multilocator_gps_off));
					mLocalizationLabel.setVisibility(View.VISIBLE);
				}else{
					mLocalizationLabel.setText(getString(R.string.multilocator_localization_in_progress));
					mLocalizationLabel.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onGPSPositionChanged(double currentLatitude, double currentLongitude) {
			    // Hides the label only once per localization cycle, so later fixes do not touch
			    // it.
			    if(mGps.isGPSEnabled() && mShowLocalizationInProgress){
			    	mLocalizationLabel.setVisibility(View.INVISIBLE);
					mShowLocalizationInProgress = false;
			    }
			    // Distances are recomputed against the new position, and the list is re-sorted
			    // before the radar and overlay receive it.
			    ARItemUtils.updateDistanceAndSort(currentLatitude, currentLongitude, mItems);
			    mRadar.setItems(mItems);
			    mOverlaySurface.setItems(mItems);
			}
		});
		
		// The same message choice as the status callback, made once at creation so the label is
		// correct before any GPS event.
		if(!mGps.isGPSEnabled()){
			mLocalizationLabel.setText(getString(R.string.multilocator_gps_off));
		}else{
			mLocalizationLabel.setText(getString(R.string.multilocator_localization_in_progress));
		}
		mLocalizationLabel.setVisibility(View.VISIBLE);

		return mPage;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding the fragment stops the sensors just as onPause does, and showing it again
		// restarts them.
		if(hidden) pause();
		else resume();
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
	}
	
	/**
	 * Compass and GPS are created in onCreateView, so resume and pause rely on the view having
	 * been built first.
	 */
	private void resume(){
		mCompass.resume();
		mGps.resume();
	}
	
	private void pause(){
		mCompass.pause();
		mGps.pause();
	}
}

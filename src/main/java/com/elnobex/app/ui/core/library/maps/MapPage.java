/*
 * Shows a MapWrapper as a page inside a BaseFragment. showPage sets the host's current page to 100
 * and pushes the page under the fragment id plus a tag. The same list of points is also stored on
 * the host as mCachedPoints. When the map reports it has loaded, every point is added. A single
 * point is centred on; with no points the user's position is shown and centred. Three text buttons
 * switch between normal, mixed and satellite modes and highlight the chosen one with the app
 * colour. A location button centres the map on the user when the finger lifts.
 */
package com.elnobex.app.ui.core.library.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;

import java.util.List;

public class MapPage extends BasePage{

	/**
	 * Default suffix appended to the fragment's mId to form the page tag.
	 */
	private static final String TAG = "_map";
	private MapWrapper mMap;
	private List<MapPoi> mPoints;
	private View mPage;
	private TextView mNormal;
	private TextView mMixed;
	private TextView mPhoto;
	/**
	 * App colour taken from the parent; only its RGB is used, and its alpha is replaced by the
	 * overlay alpha for highlights.
	 */
	private int mColor;
	private ImageView mCenter;
	private boolean hideUserPosition;
	private GenericListener onMapLoadedListener;

	public static void showPage(BaseFragment context, List<MapPoi> points){
		showPage(context, TAG, points);
	}
	public static void showPage(BaseFragment context, String tag, List<MapPoi> points){
		// Sets the host's current page to 100 before the map page is pushed.
		context.setCurrentPage(100);
		context.pushPage(new MapPage(context, points), context.mId + tag, true);
	}
	
	
	public static String getTag(BaseFragment context){
		return getTag(context, TAG);
	}
	/**
	 * Builds the same mId + tag key that showPage pushes under, so the page can be found again by
	 * tag.
	 */
	public static String getTag(BaseFragment context, String tag){
		return context.mId + tag;
	}
	
	/**
	 * With a null parent, mColor stays 0 and nothing is stored on the parent.
	 */
	public MapPage(BaseFragment parent, List<MapPoi> points) {
		super(parent);
		mPoints = points;
		if(parent != null){
			mColor = parent.mAppColor;
			mParent.mCachedPoints = mPoints;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Settings are loaded only when a container is given; otherwise the inflater passed in is
		// used as it is.
		if(container != null)
			inflater =  loadSettings(inflater, container.getContext());
		mPage = inflater.inflate(R.layout.layout_maps, container, false);
		mMap = mPage.findViewById(R.id.map);

		// Points are added only after the map reports it has loaded; the external listener runs
		// after the points are placed.
		mMap.setOnMapLoaded(new GenericListener() {

			@Override
			public void onCallback() {
				if(mPoints != null && mPoints.size() > 0){
					for(MapPoi poi : mPoints){
						mMap.addPOI(poi);
					}
					// Several points are added without centring; only a single point is centred on
					// here.
					if(mPoints.size() == 1){
						mMap.centerOnPoi(mPoints.get(0));
					}
				}
				else{
					mMap.showUserPosition();
					mMap.centerPosition();
				}
				// Must be set through setOnMapLoadedListener before the map finishes loading, or
				// this callback finds it null.
				if(onMapLoadedListener != null){
					onMapLoadedListener.onCallback();
				}
			}
		});
		mNormal = mPage.findViewById(R.id.map_normal);
		mMixed = mPage.findViewById(R.id.map_mixed);
		mPhoto = mPage.findViewById(R.id.map_photo);
		mCenter = mPage.findViewById(R.id.map_center);

		mNormal.setText(mMessages.getMessage("maps_type_normal"));
		mMixed.setText(mMessages.getMessage("maps_type_mixed"));
		mPhoto.setText(mMessages.getMessage("maps_type_satellite"));


		// The normal listener highlights its button and the other two set neutral colours, so
		// normal mode is shown as selected at the start.
		addNormalListener();
		addMixedListener();
		addPhotoListener();
		addCenterListener();
		return mPage;
	}

	@Override
	public void onResume() {
		// mMap exists only after onCreateView, which must run before onResume.
		mMap.reload();
		super.onResume();
	}

	private void addNormalListener(){
		// Keeps the overlay alpha with the app RGB: overlay alpha 0x80 with mColor 0xFF2196F3
		// gives 0x802196F3.
		int mColorAlpha = 
			      Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
		mNormal.setBackgroundColor(mColorAlpha);
		mNormal.setTextColor(Color.WHITE);
		mNormal.setOnClickListener(new View.OnClickListener() {

			// Resets the other two buttons to the theme overlay and text colours, then highlights
			// this one and switches the map mode; the mixed and photo listeners follow the same
			// order.
			@Override
			public void onClick(View arg0) {
				int mColorAlpha = 
					      Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mNormal.setBackgroundColor(mColorAlpha);
				mNormal.setTextColor(Color.WHITE);
				mMap.showNormalMode();
			}
		});
	}
	
	private void addMixedListener(){
		// The mixed and photo buttons start in the neutral theme colours.
		mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		mMixed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int mColorAlpha = 
					      Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mMixed.setBackgroundColor(mColorAlpha);
				mMixed.setTextColor(Color.WHITE);
				mMap.showMixedMode();
			}
		});
	}

	private void addPhotoListener(){
		mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int mColorAlpha = 
					      Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mPhoto.setBackgroundColor(mColorAlpha);
				mPhoto.setTextColor(Color.WHITE);
				mMap.showSatelliteMode();
			}
		});
	}

	private void addCenterListener(){
		int resId;
		// The LIGHT theme gets the light icon; DARK and any other value get the dark one.
		switch(TintTheme.fromString(mAppTint)){
		case DARK:
			resId = R.drawable.icon_mylocation_dark;
			break;
		case LIGHT:
			resId = R.drawable.icon_mylocation_light;
			break;
		default:
			resId = R.drawable.icon_mylocation_dark;
		}
		mCenter.setImageResource(resId);
		mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		// The location button is highlighted while pressed; on release its overlay colour is
		// restored and the map centres on the user.
		mCenter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				int mColorAlpha = 
					      Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					mCenter.setBackgroundColor(mColorAlpha);
				}
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
					
					
					mMap.showUserPosition();
					mMap.centerPosition();
				}
				// Returning true consumes every touch event, so any click listener on this view
				// never fires.
				return true;
			}
		});
	}
	
	
	/**
	 * Delegates to the map, so it needs onCreateView to have run first.
	 */
	public void centerOnPoi(MapPoi mapPoi){
		mMap.centerOnPoi(mapPoi);
	}
	
	public void setOnMapLoadedListener(GenericListener onMapLoadedListener) {
		this.onMapLoadedListener = onMapLoadedListener;
	}

	public void hideUserPosition(boolean hide){
		this.hideUserPosition = hide;
	}
}

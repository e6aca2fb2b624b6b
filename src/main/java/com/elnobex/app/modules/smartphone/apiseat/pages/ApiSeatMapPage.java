/*
 * Shows a map page whose points of interest can be given before or after the map exists.
 * setElements and addElements keep the list in mPois, and when the map reports it has loaded, the
 * stored list is pushed to it again. The three map-type labels act as one choice: the tapped label
 * takes the highlight colour, the other two take the theme text colour, and the map switches mode.
 * Page layout changes and configuration changes both make the map reload.
 */
package com.elnobex.app.modules.smartphone.apiseat.pages;

import android.content.res.Configuration;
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
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;

import java.util.List;

public class ApiSeatMapPage extends BasePage {

	private ImageView mCenter;
	protected List<MapPoi> mPois;
	private MapWrapper mMapWrapper;
	private TextView mMixed;
	private TextView mNormal;
	private TextView mPhoto;
	protected View mPage;
	protected View mWrapper;
	protected String mPageId;
	private int mColor;
	/**
	 * Registered on the page root in onCreateView, so every layout pass of the page, such as a
	 * size change, reloads the map.
	 */
	protected View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			mMapWrapper.reload();
		}
	};

	public ApiSeatMapPage(BaseFragment parent, String pageId) {
		super(parent);
		this.mPageId = pageId;
		// Highlight colour for the selected map-type label, also used as the RGB of the pressed
		// centre button.
		mColor = parent.getResources().getColor(R.color.blue);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater localInflater;
		if (container != null) {
			// With a container, the inflater comes from loadSettings using the container's
			// context.
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			// Otherwise use the default
			localInflater = inflater;
		}
		this.mPage = localInflater.inflate(R.layout.module_multilocator_map_page, container,
				false);
		this.mWrapper = mPage.findViewById(R.id.main_container);
		this.mMapWrapper = (MapWrapper) mPage.findViewById(R.id.module_multilocator_map_wrapper);
		// Replays the stored list once the map is ready, so points handed over before loading
		// still get drawn.
		mMapWrapper.setOnMapLoaded(new GenericListener() {

			@Override
			public void onCallback() {
				setElements(mPois);
			}
		});
		// The user's position stays hidden until the centre button is released.
		this.mMapWrapper.hideUserPosition();
		this.mNormal = (TextView) mPage.findViewById(R.id.map_normal);
		this.mMixed = (TextView) mPage.findViewById(R.id.map_mixed);
		this.mPhoto = (TextView) mPage.findViewById(R.id.map_photo);
		this.mCenter = (ImageView) mPage.findViewById(R.id.map_center);
		this.mNormal.setText(mMessages.getMessage("maps_type_normal"));
		this.mMixed.setText(mMessages.getMessage("maps_type_mixed"));
		this.mPhoto.setText(mMessages.getMessage("maps_type_satellite"));
		this.addNormalListener();
		this.addMixedListener();
		this.addPhotoListener();
		this.addCenterListener();
		mPage.addOnLayoutChangeListener(this.mOnLayoutChangeListener);
		return mPage;
	}

	private void addNormalListener() {
		// Normal mode is the initial choice, so only this label starts highlighted; the other two
		// start in the theme text colour.
		this.mNormal.setTextColor(mColor);
		this.mNormal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMixed.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mNormal.setTextColor(mColor);
				mMapWrapper.showNormalMode();
			}
		});
	}

	private void addMixedListener() {
		this.mMixed.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		this.mMixed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNormal.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mMixed.setTextColor(mColor);
				mMapWrapper.showMixedMode();
			}
		});
	}

	private void addPhotoListener() {
		this.mPhoto.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		this.mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMixed.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mNormal.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));
				mPhoto.setTextColor(mColor);
				mMapWrapper.showSatelliteMode();
			}
		});
	}

	private void setElement(MapPoi poi) {
		// Null entries in a list are skipped.
		if (poi != null) {
			mMapWrapper.addPOI(poi);
		}
	}

	public void setElements(List<MapPoi> pois) {
		// The list is stored even when the wrapper is not created yet or the list is empty, so the
		// map-loaded callback can draw it later; a null or empty list draws nothing now.
		this.mPois = pois;
		if (this.mMapWrapper != null && this.mPois != null
				&& mPois.size() > 0) {
			for (MapPoi poi : pois) {
				this.setElement(poi);
			}
		}
	}

	public void addElements(List<MapPoi> pois) {
		if (pois != null && pois.size() > 0) {
			// The first list given is kept by reference, so later calls append into that same list
			// object; only the newly passed points are drawn, not the whole stored list.
			if (this.mPois == null) {
				this.mPois = pois;
			} else {
				mPois.addAll(pois);
			}
			if (this.mMapWrapper != null && this.mPois != null
					&& mPois.size() > 0) {
				for (MapPoi poi : pois) {
					this.setElement(poi);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.onConfigurationChanged(newConfig, true);
	}

	/**
	 * Passing false reloads the map without running the base page's configuration handling.
	 */
	public void onConfigurationChanged(Configuration newConfig,
			boolean callParent) {
		if (callParent) {
			super.onConfigurationChanged(newConfig);
		}
		this.mMapWrapper.reload();

	}

	private void addCenterListener() {
		// Defaults to the dark icon when the theme matches neither case.
		int resId = R.drawable.icon_mylocation_dark;

		switch (TintTheme.fromString(mAppTint)) {
		case DARK:
			resId = R.drawable.icon_mylocation_dark;
			break;
		case LIGHT:
			resId = R.drawable.icon_mylocation_light;
			break;
		}
		this.mCenter.setImageResource(resId);
		this.mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		this.mCenter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed colour keeps the overlay background's alpha with the highlight colour's
				// red, green and blue; for an overlay alpha of 0x80, the pressed colour is the
				// highlight colour at half opacity.
				int mColorAlpha = Color.argb(
						Color.alpha(mSettings.getTintValue(mAppTint,
								TintThemeParam.OVERLAY_BACKGROUND_COLOR)),
						Color.red(mColor), Color.green(mColor),
						Color.blue(mColor));
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCenter.setBackgroundColor(mColorAlpha);
				}
				// On release the normal background returns, then the user's position is shown and
				// the map centres on it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint,
							TintThemeParam.OVERLAY_BACKGROUND_COLOR));
					mMapWrapper.showUserPosition();
					mMapWrapper.centerPosition();
				}
				// Every touch event is consumed, so no click listener on this view fires.
				return true;
			}
		});
	}
	
	public void removeAllPoints(){
		// Does nothing before onCreateView has set the wrapper; the stored list in mPois is left
		// unchanged.
		if (mMapWrapper != null) {
			mMapWrapper.removeAllPoints();
		}
	}
}

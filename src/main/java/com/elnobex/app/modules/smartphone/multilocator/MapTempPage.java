/*
 * Shows a map page with points of interest, three buttons that switch the map between normal,
 * mixed and satellite display, and a button that recentres on the current position. onCreateView
 * inflates the layout, looks up the views and wires each button. The map-type buttons share one
 * highlight scheme: the chosen button gets the app colour at the overlay's alpha with white text,
 * and the other two go back to the theme's overlay and text colours. Points handed to setElements
 * are kept in mPois so the map-loaded callback can add them once the map is ready.
 */
package com.elnobex.app.modules.smartphone.multilocator;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class MapTempPage extends BasePage {
    protected String mPageId;
    protected View mPage;
    protected View mWrapper;
    private MapWrapper mMapWrapper;
    /**
     * Last list passed to setElements, which the map-loaded callback adds to the map, so points
     * given before the map finishes loading are kept.
     */
    protected List<MapPoi> mPois;
    private TextView mNormal;
    private TextView mMixed;
    private TextView mPhoto;
    private ImageView mCenter;
    /**
     * App colour taken from the parent fragment at construction; only its RGB channels are used,
     * combined with the alpha of the theme's overlay background.
     */
    private int mColor;

    public MapTempPage(BaseFragment parent, String pageId) {
        super(parent);
        mPageId = pageId;
        mColor = parent.mAppColor;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the given inflater is used as is; otherwise it is replaced by the
        // one loadSettings returns for the container's context.
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        mPage = inflater.inflate(R.layout.module_multilocator_map_page, container, false);
        mWrapper = mPage.findViewById(R.id.main_container);

        mMapWrapper = (MapWrapper) mPage.findViewById(R.id.module_multilocator_map_wrapper);

        // Pushes mPois onto the map once it reports loaded, which covers points supplied while the
        // view was still being built.
        mMapWrapper.setOnMapLoaded(new GenericListener() {
            @Override
            public void onCallback() {
                setElements(mPois);
            }
        });
        mMapWrapper.showCurrentPosition();

        mNormal = (TextView)mPage.findViewById(R.id.map_normal);
        mMixed = (TextView)mPage.findViewById(R.id.map_mixed);
        mPhoto = (TextView)mPage.findViewById(R.id.map_photo);
        mCenter = (ImageView)mPage.findViewById(R.id.map_center);

        mNormal.setText(mMessages.getMessage("maps_type_normal"));
        mMixed.setText(mMessages.getMessage("maps_type_mixed"));
        mPhoto.setText(mMessages.getMessage("maps_type_satellite"));

        // Normal mode starts highlighted and the other two start in theme colours; only the click
        // handlers move the highlight afterwards.
        addNormalListener();
        addMixedListener();
        addPhotoListener();
        addCenterListener();

        return mPage;
    }

    private void addNormalListener(){
        // Keeps the overlay background's alpha and swaps in the app colour's RGB, e.g. overlay
        // 0x80FFFFFF with app colour 0xFF2040C0 gives 0x802040C0.
        int mColorAlpha = Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
        mNormal.setBackgroundColor(mColorAlpha);
        mNormal.setTextColor(Color.WHITE);
        mNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at click time from the current tint settings; the other two buttons
                // are reset to theme colours before this one is highlighted and the map switches
                // mode.
                int mColorAlpha = Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
                mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
                mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

                mNormal.setBackgroundColor(mColorAlpha);
                mNormal.setTextColor(Color.WHITE);
                mMapWrapper.showNormalMode();
            }
        });
    }

    private void addMixedListener(){
        mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        mMixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the normal button: reset normal and satellite, highlight mixed,
                // then switch the map.
                int mColorAlpha = Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
                mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
                mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

                mMixed.setBackgroundColor(mColorAlpha);
                mMixed.setTextColor(Color.WHITE);
                mMapWrapper.showMixedMode();
            }
        });
    }

    private void addPhotoListener(){
        mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the other two handlers, with satellite as the highlighted choice.
                int mColorAlpha = Color.argb(Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
                mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
                mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
                mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

                mPhoto.setBackgroundColor(mColorAlpha);
                mPhoto.setTextColor(Color.WHITE);
                mMapWrapper.showSatelliteMode();
            }
        });
    }

    private void addCenterListener(){
        int resId;
        // Only the LIGHT tint gets the light icon; DARK and any other value fall back to the dark
        // icon.
        switch (TintTheme.fromString(mAppTint)) {
            case DARK:
                resId = R.drawable.icon_mylocation_dark;
                break;
            case LIGHT:
                resId = R.drawable.icon_mylocation_light;
                break;
            default:
                resId = R.drawable.icon_mylocation_dark;
                break;
        }

        mCenter.setImageResource(resId);

        mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));

        mCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapWrapper.centerPosition();
            }
        });
    }

    private void setElement(MapPoi poi){
        // Null entries in the list are skipped rather than passed to the map.
        if(poi != null)
            mMapWrapper.addPOI(poi);
    }

    /**
     * Stores the list first, even when the map view does not exist yet, so the map-loaded callback
     * can add it later; when the wrapper exists and the list is non-empty, each entry is added at
     * once. A null or empty list is stored but adds nothing.
     */
    public void setElements(List<MapPoi> pois){
        mPois = pois;
        if(mMapWrapper != null && mPois != null && mPois.size() > 0){
            for(MapPoi poi:pois) {
                setElement(poi);
            }
        }
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The single-argument form always forwards to BasePage before reloading the map.
		onConfigurationChanged(newConfig, true);
    }
    
    /**
     * Passing false reloads the map without calling BasePage's handler; mMapWrapper is only set in
     * onCreateView, so this needs the view to have been created.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
    	if (callParent) {
    		super.onConfigurationChanged(newConfig);
    	}
        mMapWrapper.reload();
	}
}

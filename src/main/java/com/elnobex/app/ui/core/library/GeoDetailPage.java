/*
 * Detail page for a geo-located item: it shows a title, subtitle, rich-text description, an image
 * carousel with indicator and, when enabled, a map with the item's point plus a tap target that
 * opens MapPage. onCreateView inflates the layout, finds the views, then runs setupUI (carousel
 * and image height) before updateUI (texts, map, carousel again). mElement must be set before the
 * view is created, because setupUI dereferences it. setElement can be called later and refreshes
 * the views only once mPage exists, and orientation changes resize the image area and re-lay out
 * the map.
 */
package com.elnobex.app.ui.core.library;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;
import com.elnobex.app.ui.core.library.carousel.Carousel;
import com.elnobex.app.ui.core.library.carousel.CarouselIndicator;
import com.elnobex.app.ui.core.library.carousel.ImagePagerAdapter;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.richtext.RichTextView;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.LockableScrollView;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.SpannedTextUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class GeoDetailPage extends MultimediaDetailPage {

	protected GeoListPojo mElement;
	protected TextView mSubTitle;
	protected MapWrapper mapWrapper;
	protected boolean mShowMap;

	private ImagePagerAdapter mImageAdapter;
	protected View mImagesContainer;
	protected Carousel mImages;
	protected CarouselIndicator mIndicator;

	protected LockableScrollView mLockScrollView;

	/**
	 * Carousel heights in dp for portrait and for every other orientation; converted to pixels in
	 * onConfigurationChanged.
	 */
	private static final int IMAGE_HEIGHT_PORT_DP = 180, IMAGE_HEIGHT_LAND_DP = 150; 

	public GeoDetailPage(BaseFragment parent, boolean showMap) {
		super(parent, R.layout.library_multimedia_geo_page);

		mShowMap = showMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater;
		if (container != null)
			localInflater = loadSettings(inflater, container.getContext());
		else
			localInflater = inflater;

		mContext = container.getContext();
		// Inflated against container without attaching; the fragment manager attaches the returned
		// view.
		mPage = localInflater.inflate(mResId, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);
		mLockScrollView = (LockableScrollView)mPage.findViewById(R.id.lockableScrollView);
		mapWrapper = (MapWrapper) mPage.findViewById(R.id.mapWrapper);
		mTitle = (TextView) mPage.findViewById(R.id.title);
		mSubTitle = (TextView) mPage.findViewById(R.id.subtitle);
		mDescriptionWebView= (RichTextView) mPage.findViewById(R.id.description);

		// setupUI must run first, because updateUI uses mImages, mIndicator and mImagesContainer,
		// which setupUI looks up.
		setupUI();
		updateUI();

		return mPage;
	}

	@Override
	protected void setupUI() {
		mImagesContainer = mPage.findViewById(R.id.images_container);
		mImages = (Carousel)mPage.findViewById(R.id.images);
		mIndicator = (CarouselIndicator)mPage.findViewById(R.id.indicator);
		
		// The indicator's dot count follows the image list, and a null list counts as zero images.
		mIndicator.initializeIndicator(mElement.images != null ? mElement.images.size() : 0);
		mImageAdapter = new ImagePagerAdapter(getChildFragmentManager(), mElement.images, mElement.id, true);
		mImages.setAdapter(mImageAdapter);
		mImages.setIndicator(mIndicator);
		
		if(mElement.images != null && mElement.images.size()>0)
		{
			mImagesContainer.setVisibility(View.VISIBLE);
			Ln.d("@@@ YES PHOTO");
		}else{
			mImagesContainer.setVisibility(View.GONE);
			Ln.d("@@@ NO PHOTO");
		}
		mImages.setOnTouchListener(mLockScrollView.getScrollLockListener());
		
		// Applies the current orientation's image height once at creation; false skips the
		// fragment's own onConfigurationChanged, since no change actually happened.
		onConfigurationChanged(getResources().getConfiguration(), false);
	}

	@Override
	protected void destroyUI() {
	}
	
	@Override
	public void updateUI() {
		// Does nothing before onCreateView, so setElement can be called on a page whose view does
		// not yet exist.
		if(mPage != null) {
			mTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
			mTitle.setText(mElement.title);

			if(mElement.subtitle != null && mElement.subtitle.length() > 0) {
				mSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
				// The subtitle is parsed as HTML, trimmed with SpannedTextUtils and made
				// link-clickable by LinkMovementMethod; an empty or null subtitle hides the view.
				mSubTitle.setText(SpannedTextUtils.trim(Html.fromHtml(mElement.subtitle)));
				mSubTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
				mSubTitle.setVisibility(View.VISIBLE);
			}else{
				mSubTitle.setVisibility(View.GONE);
			}

			if(mElement.description != null && mElement.description.length() > 0) {
				mDescriptionWebView.setText(mElement.description);
				mDescriptionWebView.setVisibility(View.VISIBLE);
			}else{
				mDescriptionWebView.setVisibility(View.GONE);
			}
			
			
			if(mShowMap) {
				setupMap();
				
				final RelativeLayout zoomMapContainer = (RelativeLayout) mPage.findViewById(R.id.container_image_zoom_map);
				final ImageView zoomMap = (ImageView) mPage.findViewById(R.id.zoom_map);
				zoomMapContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<MapPoi> pois = new ArrayList<MapPoi>();
						pois.add(mElement.getMapPoi(null));
						MapPage.showPage(mParent, pois);
					}
				});
				
				int resId = getZoomResource(mAppTint);
				
				zoomMapContainer.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				zoomMap.setImageResource(resId);
				zoomMapContainer.setVisibility(View.VISIBLE);
			}
			
			
			
			// The carousel adapter is rebuilt here so a new element's images replace the old ones,
			// and the indicator is reset to the new count.
			mIndicator.initializeIndicator(mElement.images != null ? mElement.images.size() : 0);
			mImageAdapter = new ImagePagerAdapter(getChildFragmentManager(), mElement.images, mElement.id, true);
			mImages.setAdapter(mImageAdapter);
			
			if(mElement.images != null && mElement.images.size()>0)
			{
				mImagesContainer.setVisibility(View.VISIBLE);
				Ln.d("@@@ YES PHOTO");
			}else{
				mImagesContainer.setVisibility(View.GONE);
				Ln.d("@@@ NO PHOTO");
			}
		}
	}

	public void setElement(GeoListPojo element) {
		mElement = element;

		updateUI();
	}
	
	public GeoListPojo getElement() {
		return mElement;
	}

	/**
	 * Starts from the dark icon and switches only when TintTheme maps the tint to LIGHT; every
	 * other theme keeps the dark drawable.
	 */
	protected int getZoomResource(String mAppTint) {
		int resId = R.drawable.img_zoom_dark;
		switch (TintTheme.fromString(mAppTint)){
			case LIGHT:
				resId = R.drawable.img_zoom_light;
				break;
			default:
				break;
		}
		return resId;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}
	
	/**
	 * Shared handler; callParent is false for the first call from setupUI. With the map shown, the
	 * wrapper recomputes its size and, once done, restores its mode and redraws the point on a
	 * later pass of the UI queue via mPage.post. The carousel height is then set to 180 dp in
	 * portrait and 150 dp in any other orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		if (callParent)
			super.onConfigurationChanged(newConfig);
		
		if (mShowMap) {
			mapWrapper.updateDimension(new GenericListener() {
				@Override
				public void onCallback() {
					mapWrapper.restoreMode();
					mPage.post(new Runnable() {
						@Override
						public void run() {
							setupMap();
						}
					});
				}
			});
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mImagesContainer.getLayoutParams().height = ConvertDimesion.dpToPx(IMAGE_HEIGHT_PORT_DP, mContext.getResources());
		} else {
			mImagesContainer.getLayoutParams().height = ConvertDimesion.dpToPx(IMAGE_HEIGHT_LAND_DP, mContext.getResources());
		}
	}

	/**
	 * Makes the map visible and draws the item's point at once, then registers an on-map-loaded
	 * callback that clears and re-adds the point, posted to the view queue, so the point is
	 * present after the map finishes loading. A failure in the first render is only logged.
	 */
	private void setupMap() {
		//reset view
		mapWrapper.setVisibility(View.VISIBLE);
		//first render
		try {
			mapWrapper.removeAllPoints();
			mapWrapper.addPOI(mElement.getMapPoi(null));
		} catch (Exception e) {
			Ln.e(e);
		}

		//map touch & fixed google map Render logic
		mapWrapper.setOnMapLoaded(new GenericListener() {
			@Override
			public void onCallback() {
				mPage.post(new Runnable() {
					@Override
					public void run() {
						mapWrapper.removeAllPoints();
						mapWrapper.addPOI(mElement.getMapPoi(null));
					}
				});
			}
		});
	}

	public void setCurrentImage(int position) {
		if (mImages != null) {
			Log.i("GEO DETAIL", "CHECK THIS CALL");
		}
	}
}

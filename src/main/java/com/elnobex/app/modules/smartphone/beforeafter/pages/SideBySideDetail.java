/*
 * Detail page for one before/after element, drawn either as an overlay web view or as two image
 * views. Their size depends on screen rotation and on whether the element has a description.
 * updateUI is the single refresh point, called from onCreateView, from onConfigurationChanged, and
 * by BeforeAfterModule after setElement and setOverlayMode when the page is reused. It needs
 * holder and mWindowService, which onCreateView sets up. A zoom view opens BeforeAfterZoomActivity
 * with the element's images, title and tint, and the page asks for portrait whenever it becomes
 * visible.
 */
package com.elnobex.app.modules.smartphone.beforeafter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.beforeafter.activity.BeforeAfterZoomActivity;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.richtext.RichTextView;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import roboguice.util.Ln;

public class SideBySideDetail extends BasePage {
	
	/**
	 * Set through setElement before updateUI; public because BeforeAfterModule reads its id for
	 * the share link.
	 */
	public PagesListPojo mElement;	
	protected AtomicBoolean mLayoutReady;
	private View mPage;
	private boolean mOverlayMode;
	private ViewHolder holder;	
	private WindowManager mWindowService;
	
	/**
	 * Height in dp given to the image area in portrait when a description is shown below it.
	 */
	private final static int DEFAULT_HEIGTH = 350;
	
	public SideBySideDetail(BaseFragment parent,boolean overlayMode) {
		super(parent);
		mOverlayMode = overlayMode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutReady = new AtomicBoolean(false);		
		// Kept for isLandscape, which reads the current display rotation on every refresh.
		mWindowService = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);		
		mPage = loadSettings(inflater, container.getContext()).inflate(R.layout.module_before_after_sidebyside, container, false);
		buildHolder();
		updateUI();
		return mPage;
	}
	
	private void buildHolder() {
		// The holder object survives view re-creation, but every view is looked up again because
		// mPage is newly inflated.
		if (holder == null) {
			holder = new ViewHolder();
		}
		
		holder.overlayView = (BeforeAfterWebView)mPage.findViewById(R.id.before_after_webview);
		holder.imageContainer = (LinearLayout)mPage.findViewById(R.id.before_after_imagecontainer);
		holder.separator = mPage.findViewById(R.id.before_after_separator);
		holder.titleAfter = (TextView)mPage.findViewById(R.id.before_after_title_after);
		holder.titleBefore = (TextView)mPage.findViewById(R.id.before_after_title_before);
		holder.titleBackgroundBefore = (RelativeLayout)mPage.findViewById(R.id.before_after_titleBgColor_before);
		holder.titleBackgroundAfter = (RelativeLayout)mPage.findViewById(R.id.before_after_titleBgColor_after);
		holder.imageAfter = (ImageView)mPage.findViewById(R.id.before_after_image_after);
		holder.imageBefore = (ImageView)mPage.findViewById(R.id.before_after_image_before);
		holder.description = (RichTextView)mPage.findViewById(R.id.before_after_description);
		holder.zoomView = mPage.findViewById(R.id.before_after_zoom);
		
		holder.reset();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser) {
			Activity activity = getActivity();
			// getActivity returns null while the page is detached, so the orientation request is
			// skipped then.
			if(activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	
	}

	private void setupOverlayMode(boolean isLandsape) {
		holder.overlayView.setVisibility(View.VISIBLE);
		holder.imageContainer.setVisibility(View.INVISIBLE);
		
		String description = ((PagesListPojo)mElement).description;
		boolean hasDescription = true;
		// Null, empty and the literal text "null" all count as no description.
		if(description == null || "".equals(description) || "null".equals(description)) {
			hasDescription = false;
		}

		holder.zoomView.setVisibility(View.VISIBLE);
		// The web view stays GONE here and only becomes visible when setImage's delayed load runs,
		// so stale content is not shown.
		holder.overlayView.setVisibility(View.GONE);
		
		if(!isLandsape) {
			if(!hasDescription) {				
				// handle mode full WHEN: portrait+!desc
				ViewGroup.LayoutParams params = holder.overlayView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.overlayView.setLayoutParams(params);
        		holder.description.setVisibility(View.INVISIBLE);
        		holder.description.setText("");
			}else {
				// handle mode intermediate WHEN: portrait+desc
				
				ViewGroup.LayoutParams params = holder.overlayView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ConvertDimesion.dpToPx(DEFAULT_HEIGTH, getResources());
				holder.overlayView.setLayoutParams(params);
        		holder.description.setVisibility(View.VISIBLE);
            	holder.description.setText(((PagesListPojo)mElement).description);
			}
        	
        	
		}else {
			// handle mode full WHEN: landscape
			ViewGroup.LayoutParams params = holder.overlayView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.overlayView.setLayoutParams(params);
			holder.description.setVisibility(View.INVISIBLE);
		}
		
		holder.overlayView.requestLayout();
		
		try {
			// Any failure in path lookup or in setImage, such as the template asset not opening,
			// is only logged, and the web view then stays hidden.
			String imageBeforePath = mFileManager.getFilePath(mElement.imageBefore);
			String imageAfterPath = mFileManager.getFilePath(mElement.imageAfter);
			holder.overlayView.setImage(imageBeforePath, imageAfterPath );
		} catch (Exception e) {
			Ln.e(e);
		}	
		
	}

	private void setupCompareMode(boolean isLandscape) {
		// Compare mode shows the image container and hides the web view; titles and backgrounds
		// use the same tint values as the zoom screen.
		holder.overlayView.setVisibility(View.INVISIBLE);
		holder.imageContainer.setVisibility(View.VISIBLE);
		holder.titleAfter.setText(mMessages.getMessage("before_after_a"));
		holder.titleBefore.setText(mMessages.getMessage("before_after_b"));
		holder.titleBefore.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		holder.titleAfter.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		ViewUtils.setBackgroundCompat(holder.titleBackgroundBefore, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));
		ViewUtils.setBackgroundCompat(holder.titleBackgroundAfter, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));		
		mFileManager.getImage(mId, mElement.imageBefore, holder.imageBefore);
		mFileManager.getImage(mId, mElement.imageAfter, holder.imageAfter);
		
		String description = ((PagesListPojo)mElement).description;
		boolean hasDescription = true;
		if(description == null || "".equals(description) || "null".equals(description)) {
			hasDescription = false;
		}
		
		if(!isLandscape) {
			// portrait
			if(!hasDescription) {
				// handle mode full WHEN: portrait,!desc
		        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		        holder.imageContainer.setLayoutParams(params);
		        holder.imageContainer.setOrientation(LinearLayout.VERTICAL);    
		        holder.description.setText("");
		        holder.zoomView.setVisibility(View.INVISIBLE);
        		holder.description.setVisibility(View.INVISIBLE);
			}else {
				// handle mode intermediate WHEN: portrait,desc
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertDimesion.dpToPx(DEFAULT_HEIGTH, getResources()));
		        holder.imageContainer.setLayoutParams(params);
		        holder.imageContainer.setOrientation(LinearLayout.HORIZONTAL);    
            	holder.description.setText(((PagesListPojo)mElement).description);
        		holder.zoomView.setVisibility(View.VISIBLE);
        		holder.description.setVisibility(View.VISIBLE);
			}
		}else {
			// handle full WHEN: landscape
			holder.imageContainer.setOrientation(LinearLayout.HORIZONTAL);   
	        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	        holder.imageContainer.setLayoutParams(params);
        
        
			holder.description.setVisibility(View.INVISIBLE);
    		holder.zoomView.setVisibility(View.VISIBLE);

		}
        holder.imageContainer.requestLayout();
	}

	private void setupLayout(boolean isLandscape) {
		// The separator takes the app colour in both modes.
		ViewUtils.setBackgroundCompat(holder.separator, new ColorDrawable(mAppColor));
        
        // Replaces the listener on every refresh, so the intent always carries the current
        // mElement.
        holder.zoomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BeforeAfterZoomActivity.class);
                intent.putExtra(BeforeAfterZoomActivity.EXTRA_ID, mId);
                intent.putExtra(BeforeAfterZoomActivity.EXTRA_IMAGE_AFTER, mElement.imageAfter);
                intent.putExtra(BeforeAfterZoomActivity.EXTRA_IMAGE_BEFORE, mElement.imageBefore);
                intent.putExtra(BeforeAfterZoomActivity.EXTRA_TINT, mAppTint);
                intent.putExtra(BeforeAfterZoomActivity.EXTRA_TITLE, mElement.title);
                startActivity(intent);	
			}
		});
	}
	
	public void updateUI() {	
		changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Measured once and passed on, so both the layout branches and setupLayout use the same
		// reading.
		boolean isLandscape = isLandscape();
		
		if(mOverlayMode) {
			setupOverlayMode(isLandscape);
		}else {
			setupCompareMode(isLandscape);
		}
		
		setupLayout(isLandscape);

	}
	
	private boolean isLandscape() {
    	// Display rotations of 0 and 180 count as portrait; 90 and 270 count as landscape.
    	boolean isFullScreen = false;
    	
    	final int rotation = mWindowService.getDefaultDisplay().getRotation();        	

        switch (rotation) {
        // on porta we don't support full screen
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
           isFullScreen = false;
           break;
        
        default:
        	isFullScreen = true;
        	break;
        }        
        
        return isFullScreen;  
	}
	
	public void setElement(PagesListPojo element) {
		
		mElement = element;
		
	}
	
	public void setOverlayMode(boolean overlayMode) {
		mOverlayMode = overlayMode;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the whole layout for the new rotation, using the current element and mode.
		updateUI();
	}
	
	/**
	 * Caches the page's views, filled by buildHolder from each newly inflated layout.
	 */
	private static class ViewHolder extends BaseViewHolder {
		public BeforeAfterWebView overlayView;
		public TextView titleAfter;
		public TextView titleBefore;
		public LinearLayout imageContainer;
		public RelativeLayout titleBackgroundBefore;
		public RelativeLayout titleBackgroundAfter;
		public ImageView imageAfter;
		public ImageView imageBefore;
		public View separator;
		public View zoomView;
		public RichTextView description;
	}
	
}

/*
 * Full-screen zoomable image page: it keeps a Bitmap and, once its view exists, puts a new
 * PinchImageView showing that bitmap into the image container. When built with hideSmartTap, it
 * hides the activity's smart-tap element while shown and asks the parent fragment to handle it
 * again when hidden; in that case the activity must be a BaseActionbarActivity.
 */
package com.elnobex.app.ui.core.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.photogallery.views.PinchImageView;

public class ImageDetailPage extends BasePage {

	private View mPage;
	private RelativeLayout mZoomImageContainer;
	private Bitmap mImageBitmap;
	private boolean mHideSmartTap;

	/**
	 * Defaults hideSmartTap to false, leaving the smart-tap element untouched.
	 */
	public ImageDetailPage(BaseFragment parent, Context context, Bitmap image) {
		this(parent, context, image, false);
	}
	
	public ImageDetailPage(BaseFragment parent, Context context, Bitmap image, boolean hideSmartTap) {
		super(parent);
		mContext = context;
		mImageBitmap = image;
		mHideSmartTap = hideSmartTap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater;
		if (container != null)
			localInflater = loadSettings(inflater, container.getContext());
		else
			localInflater = inflater;

		mPage = localInflater.inflate(R.layout.library_multimedia_image_detail, container, false);
		mZoomImageContainer = (RelativeLayout) mPage.findViewById(R.id.library_multimedia_image_container);

		updateImage(mImageBitmap);
		
		if(mHideSmartTap){
			((BaseActionbarActivity)getActivity()).hideSmarttap();
		}

		return mPage;
	}
	
	/**
	 * Stores the bitmap even before onCreateView, so the later view creation shows it; once the
	 * page exists, the old zoom view is removed and a fresh one replaces it, starting with no zoom
	 * state carried over.
	 */
	public void updateImage(Bitmap image) {
		mImageBitmap = image;
		
		if(mPage != null) {
			mZoomImageContainer.removeAllViews();
			
			PinchImageView mZoomView = new PinchImageView(mContext);
			mZoomView.setMaxZoom(4f);
			mZoomView.setPinchZoom();
			mZoomView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
			));
			mZoomView.setImageBitmap(mImageBitmap);
			mZoomImageContainer.addView(mZoomView);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(mHideSmartTap){
			if(hidden){
				mParent.handleSmarttap();
			}else{
				((BaseActionbarActivity)getActivity()).hideSmarttap();
			}
		}
		super.onHiddenChanged(hidden);
	}
}

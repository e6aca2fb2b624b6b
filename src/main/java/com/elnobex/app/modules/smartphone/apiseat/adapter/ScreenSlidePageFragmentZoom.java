/*
 * Shows one image page: the image address and an id travel through the fragment's argument Bundle,
 * are read back when the view is built, and the injected file manager downloads that image into
 * the layout's ImageView.
 */
package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

public class ScreenSlidePageFragmentZoom extends RoboFragment {
	
	private View mFragmentView;
	private String mImage; 
	public static ScreenSlidePageFragmentZoom TOUCHED_ITEM = null;
	public String mId;
	
	@Inject
	protected FilemanagerService mFileManager;

	/**
	 * The framework recreates fragments through this no-argument constructor, so the values must
	 * come from the arguments, not constructor fields.
	 */
	public ScreenSlidePageFragmentZoom() {
		super();
	}

	public ScreenSlidePageFragmentZoom(String image, String id) {
		super();
		Bundle args = new Bundle();
		args.putString("image", image);
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs the arguments the two-argument constructor sets.
		mId = getArguments().getString("id");
		mImage = getArguments().getString("image");
		// Passing false leaves attaching the view to container to the fragment system.
		mFragmentView = inflater.inflate(getResources().getLayout(R.layout.module_apiseat_screen_slide_zoom), container, false);
		final ImageView imageViewTop = (ImageView) mFragmentView.findViewById(R.id.custom_pg_image_home_top);
		
		mFileManager.downloadImage(mImage, imageViewTop, new FilemanagerService.OnImageDownloadListener() {
			
			@Override
			public void onSuccess(Bitmap bmp) {
				// On error the ImageView keeps whatever the layout gave it.
				imageViewTop.setImageBitmap(bmp);
				
			}
			
			@Override
			public void onError() {
				
			}
		});
		
		
		return mFragmentView;
	}
}

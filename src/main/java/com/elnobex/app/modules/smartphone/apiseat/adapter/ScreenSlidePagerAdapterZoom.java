/*
 * Feeds the zoom ViewPager. Each page is a new ScreenSlidePageFragmentZoom for one image string,
 * and every page receives the same id.
 */
package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ScreenSlidePagerAdapterZoom extends	FragmentStatePagerAdapter {

	private String mId;
	/**
	 * Size of the image list, taken once at construction. getCount keeps returning this value even
	 * if mImages changes later.
	 */
	private int mCount;
	public ArrayList<String> mImages;
	
	public ScreenSlidePagerAdapterZoom(FragmentManager fm, ArrayList<String> images, String id) {
		super(fm);
		mId = id;
		mImages = images;
		mCount = images.size();
	}


	@Override
	public Fragment getItem(int position) {
		String image = mImages.get(position);
		ScreenSlidePageFragmentZoom f = new ScreenSlidePageFragmentZoom(image, mId);
		return f;
	}

	@Override
	public int getCount() {
		return mCount;
	}
}

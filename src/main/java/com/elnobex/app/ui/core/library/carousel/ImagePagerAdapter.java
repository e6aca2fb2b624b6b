/*
 * Pager adapter that creates one CarouselImageView per image path. Each page gets the module id
 * and zoom flag, plus a copy of the whole list and its own index for zoom handling.
 */
package com.elnobex.app.ui.core.library.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private List<String> mImages;
    private String mModuleId;
    private boolean mEnableZoom;
    public boolean mIsItemStateBackground;

    public ImagePagerAdapter(FragmentManager fm, List<String> images, String moduleId, boolean enableZoom) {
        super(fm);
        mImages = images;
        mModuleId = moduleId;
        mEnableZoom = enableZoom;
    }

    /**
     * The new list only shows once the pager's notifyDataSetChanged runs.
     */
    public void setImages(List<String> images) { mImages = images; }

    @Override
    public Fragment getItem(int position) {
        String imagePath = mImages.get(position);

        CarouselImageView item = CarouselImageView.newInstance(imagePath, mModuleId, mEnableZoom);
        // Stored as a copy, so later changes to the source list do not alter what this page passes
        // on zoom.
        item.getArguments().putStringArrayList("images", new ArrayList<String>(mImages));
        item.getArguments().putInt("position", position);
        return item;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // pages follow setImages.
        return POSITION_NONE;
    }
}

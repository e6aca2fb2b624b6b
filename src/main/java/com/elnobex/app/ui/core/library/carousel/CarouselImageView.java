/*
 * Fragment that shows one carousel image, set up entirely through its argument bundle. newInstance
 * stores the image path, module id and zoom flag, and ImagePagerAdapter adds the full image list
 * and this page's position. onCreateView asks the file manager to load the image into the view and
 * keeps the loaded bitmap. When zoom is on and the parent page's module supports zooming, a tap
 * hands that list and position, or the bitmap as a fallback, to the module.
 */
package com.elnobex.app.ui.core.library.carousel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.IFileManagerCallback;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

public class CarouselImageView extends RoboFragment {
    @Inject
    private FilemanagerService mFileManager;

    @Inject
    private SettingsService mSettings;

    @Inject
    private LayoutInflater mInflater;

    private Bitmap mBitmap;
    
    /**
     * Values go into arguments rather than fields, so they survive the system recreating the
     * fragment.
     */
    public static CarouselImageView newInstance(String imagePath, String moduleId, boolean enableZoom) {
        CarouselImageView fragment = new CarouselImageView();

        Bundle b = new Bundle();
        b.putString("moduleId", moduleId);
        b.putString("image", imagePath);
        b.putBoolean("enableZoom", enableZoom);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String imagePath = getArguments().getString("image");
        String moduleId = getArguments().getString("moduleId");
        
        View v = inflater.inflate(R.layout.library_carousel_imageview, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.carouselImage);
        
        mFileManager.getImage(moduleId, imagePath, imageView, null, new IFileManagerCallback() {  
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                // Kept for the zoom fallback; it stays null until this callback runs.
                mBitmap = bmp;
            }
        });

        // a tap on the image opens the module's gallery at this image
        if (getArguments().getBoolean("enableZoom") && getParentFragment() instanceof BasePage
                && ((BasePage) getParentFragment()).mParent instanceof IListPageZoomModule) {
            // Declared final so the click listener can capture it.
            final IListPageZoomModule module = (IListPageZoomModule) ((BasePage) getParentFragment()).mParent;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fall back to the bitmap when the image list is not handled
                    if (!module.onImageZoomSelected(getArguments().getStringArrayList("images"), getArguments().getInt("position"))) {
                        module.onImageZoomSelected(mBitmap);
                    }
                }
            });
        }

        return v;
    }

}

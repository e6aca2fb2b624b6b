/*
 * Builds the overlay card for one augmented-reality item, showing a thumbnail, a name and a
 * distance label. The constructor runs init, which injects dependencies outside layout preview,
 * inflates the card into this layout and caches its child views. setItem then fills those views
 * from the item, and setColors applies a colour pair. The thumbnail source is the item's image
 * field, or failing that the first non-empty entry of its images list.
 */
package com.elnobex.app.modules.smartphone.multilocator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.adapter.pojo.MultilocatorGeoListPojo;
import com.google.inject.Inject;
import com.selsaria.arlib.aritem.ARItem;
import com.selsaria.arlib.aritem.ARItemOverlayLayout;
import com.selsaria.arlib.aritem.IARItem;

import roboguice.RoboGuice;

public class MultilocatorItemOverlay extends ARItemOverlayLayout {

    protected View mContainer;

    protected View mBgView;
    protected ImageView mThumb;

    protected int mBgColor;
    protected int mTextColor;

    @Inject
    protected FilemanagerService mFileManager;

    public MultilocatorItemOverlay(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void init(Context context) {
        // Injection is skipped in layout preview mode, so mFileManager stays unset there.
        if (!isInEditMode()) {
            RoboGuice.injectMembers(context, this);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so mOverlay refers to the
        // card root rather than to this layout.
        mOverlay = inflater.inflate(R.layout.module_multilocator_overlay_item, this, false);
        addView(mOverlay);

       mContainer = mOverlay.findViewById(R.id.module_multilocator_overlay_item_main_container);
       mBgView = mOverlay.findViewById(R.id.module_multilocator_overlay_item_bg);
       mThumb = (ImageView) mOverlay.findViewById(R.id.module_multilocator_overlay_item_thumb);
       mName = (TextView) mOverlay.findViewById(R.id.module_multilocator_overlay_item_name);
       mDistance = (TextView)  mOverlay.findViewById(R.id.module_multilocator_overlay_item_distance);

        // Layouts skip their own drawing by default; clearing the flag lets this overlay's draw
        // pass run.
        setWillNotDraw(false);
    }

    @Override
    public void setItem(ARItem item) {
        mItem = item;
        // A null item leaves every view showing whatever it held before.
        if (mItem != null) {
            IARItem currentItem = mItem.getItem();

            String src = null;
            // Only MultilocatorGeoListPojo items can supply a thumbnail; other item types always
            // hide it.
            if(currentItem != null && currentItem instanceof MultilocatorGeoListPojo){
                if(((MultilocatorGeoListPojo) currentItem).image != null && ((MultilocatorGeoListPojo) currentItem).image.length() > 0){
                    src = ((MultilocatorGeoListPojo) currentItem).image;
                } else if(((MultilocatorGeoListPojo) currentItem).images != null && ((MultilocatorGeoListPojo) currentItem).images.size() > 0){
                    // For example, images [null, "", "b.png"] yields "b.png"; if every entry is
                    // empty, src stays null and the thumbnail is hidden.
                    for(String image: ((MultilocatorGeoListPojo) currentItem).images){
                        if(image != null && image.length() > 0){
                            src = image;
                            break;
                        }
                    }
                }
            }

            if (src != null) {
                // src is only non-null for a MultilocatorGeoListPojo, so this cast always
                // succeeds; the image is fetched by the item's id and source into mThumb.
                mFileManager.getImage(((MultilocatorGeoListPojo) currentItem).id, src, mThumb);
                mThumb.setPadding(0,0,0,0);
                mThumb.setVisibility(VISIBLE);
            } else {
                mThumb.setVisibility(GONE);
            }

            mName.setText(mItem.mName);
            mDistance.setText(mItem.getDistanceLabel());
        }
    }

    @Override
    public void setColors(int bgColor, int textColor) {
        mBgColor = bgColor;
        mTextColor = textColor;

        // The outer container is filled with the text colour and mBgView with the background
        // colour, and both labels use the text colour.
        mContainer.setBackgroundColor(mTextColor);
        mBgView.setBackgroundColor(mBgColor);
        mName.setTextColor(mTextColor);
        mDistance.setTextColor(mTextColor);
    }
}

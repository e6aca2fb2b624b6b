/*
 * Builds a photo gallery screen from the module settings and switches between a collage page and a
 * swipeable full-size photo page. onSettingsLoaded turns the "photos" entries into one Photo list,
 * which both pages share. It then either pushes the collage or, when "hideMosaic" is set, goes
 * straight to the first photo. onShowPhoto and onChangePhoto are the IPhotoPageModule callbacks,
 * and the photo page reports swipes through onChangePhoto. currentpage records which page is on
 * top and decides in setupActionbar whether a back button is shown.
 */
package com.elnobex.app.modules.smartphone.photogallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.modules.smartphone.photogallery.fragments.PhotoGalleryCollageFragment;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

/**
 * Modello principale per una galleria fotografica in Smartphone.
 *
 */
public class PhotogalleryModule extends BaseSmartphoneFragment implements IPhotoPageModule {

    /**
     * Read from the settings key "id" and handed to ImageScrollFragment; page tags are built from
     * mId instead.
     */
    protected String idModule;
    /**
     * Rebuilt on every settings load. The same list object is handed to the collage fragment and
     * to the scroll fragment.
     */
    protected List<Photo> mListPhotos;
    protected View mContainer;
    protected boolean mHideMosaic;

    /**
     * Set before each page is pushed, so setupActionbar can tell which page is showing.
     */
    protected Pages currentpage;

    private PhotoGalleryCollageFragment mCollageFragment;

    private ImageScrollFragment mImageScrollFragment;

    private View mModuleview;

    public PhotogalleryModule(HashMap<String, Object> settings) {
        super(settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadSettings gets a Context only through the container, so with no container the
        // inflater passed in is used as is.
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        mModuleview = inflater.inflate(R.layout.module_generic, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);

        // The view starts on the collage even when hideMosaic later sends the user straight to a
        // photo.
        currentpage = Pages.COLLAGE;

        return mModuleview;
    }

    protected enum Pages {
        COLLAGE, PHOTO
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {

        // Reset here so a reload does not keep photos or the mosaic flag from an earlier load.
        mHideMosaic = false;
        mListPhotos = new ArrayList<>();

        // Reads mSettings, not the parameter. Both "data" and its "photos" list must be present,
        // or a NullPointerException is thrown below.
        HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");


        idModule = (String) mSettings.get("id");

        List<HashMap<String, Object>> list = ((List<HashMap<String, Object>>) data.get("photos"));
        for (int i = 0; i < list.size(); i++) {

            HashMap<String, Object> item = list.get(i);

            String id = (String) item.get("id");
            String title = (String) item.get("title");
            String subTitle = (String) item.get("description");
            String thumb = (String) item.get("thumbnailUrl");
            String url = (String) item.get("imageUrl");
            // The index is the photo's position in the settings list, so it matches the pager
            // position used by onShowPhoto and onChangePhoto.
            int intIndex = i;

            mListPhotos.add(new Photo(id, title, subTitle, thumb, url, intIndex));
        }

        try {
            // Boolean.valueOf gives true only for "true" in any letter case, and false for null. A
            // non-String value throws ClassCastException, which the catch turns into false.
            mHideMosaic = Boolean.valueOf((String) data.get("hideMosaic"));
        } catch (Exception ex) {
            mHideMosaic = false;
        }

        if (!mHideMosaic) {
            showCollagePage();
        } else {
            // Passing ImageScrollFragment.TAG lets onShowPhoto's name check pass, and 0 opens the
            // first photo.
            onShowPhoto(mId, ImageScrollFragment.TAG, 0);
        }
    }

    public void showCollagePage() {

        currentpage = Pages.COLLAGE;

        // A new collage fragment is built and pushed only when cachedPage returns false for the
        // tag "collage" plus mId.
        if (!cachedPage("collage" + mId)) {
            mCollageFragment = new PhotoGalleryCollageFragment(mId, this);
            mCollageFragment.setSettings(mListPhotos);

            pushPage(mCollageFragment, "collage" + mId);
        }
    }

    @Override
    public void onShowPhoto(String moduleId, String name, int currentItem) {

        Ln.d("@@show photo in photogallery module");

        currentpage = Pages.PHOTO;

        // The bound check keeps an out-of-range index from throwing before logging. The page is
        // still pushed with that index.
        if (currentItem < mListPhotos.size()) {
            logTrackView(mListPhotos.get(currentItem).getTitle(), mAlias);
        }

        // Other page names only change currentpage and log; no fragment is pushed for them.
        if (name.equals(ImageScrollFragment.TAG)) {

            // A new scroll fragment is made each time. setSettings and setCurrentItem run before
            // it is pushed, so its view is built with the list and start position already stored.
            mImageScrollFragment = new ImageScrollFragment(this);
            mImageScrollFragment.setSettings(mListPhotos, idModule);
            mImageScrollFragment.setCurrentItem(currentItem);

            pushPage(mImageScrollFragment, "photo_" + mId, true);

        }
    }

    @Override
    public void setupActionbar() {
        // With the mosaic hidden there is no collage to go back to, so the default action bar is
        // kept even on the photo page.
        if (mHideMosaic) {
            super.setupActionbar();
        } else if (Pages.COLLAGE.ordinal() == currentpage.ordinal()) {
            super.setupActionbar();
        } else {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    // Back first closes an open zoom, where closeZoom returns true. Only when no
                    // zoom is showing does it log, reverse the animation and return to the
                    // collage.
                    if (mImageScrollFragment == null || !mImageScrollFragment.closeZoom()) {
                        logTrackView();
                        setReverseAnimation();
                        setupActionbar();
                        showCollagePage();
                    }
                }
            });
        }
    }

    @Override
    public void onChangePhoto(int currentItem) {
        // No bound check here: the position comes from the pager, whose page count is the size of
        // this same list.
        logTrackView(mListPhotos.get(currentItem).getTitle(), mAlias);
    }

}

/*
 * Feeds a ViewPager with one PhotoDetailView page per Photo in the list it is given. A page is
 * made new in instantiateItem and removed in destroyItem, so only pages the pager keeps alive are
 * in memory.
 */
package com.elnobex.app.modules.smartphone.photogallery.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.interfaces.IZoomImage;
import com.elnobex.app.modules.smartphone.photogallery.views.PhotoDetailView;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

/**
 * Modello per un adattatore ad una galleria immagini.
 *
 */
public class ImageAdapter extends PagerAdapter {

    @Inject
    EventManager eventManager;

    private Context context;
    private List<Photo> listPhotos;
    private IZoomImage mParent;

    public ImageAdapter(Context context,
                        IZoomImage viewParent,
                        List<Photo> listPhotos) {
        this.context = context;
        this.listPhotos = listPhotos;
        mParent = viewParent;

        // Fills the @Inject field through RoboGuice; without this call eventManager stays null.
        RoboGuice.injectMembers(context, this);
    }

    @Override
    public int getCount() {
        // The list must not be null when the pager asks for the count, so the fragment sets it
        // before creating this adapter.
        return listPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == ((PhotoDetailView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoDetailView v = new PhotoDetailView(context, mParent);
        v.setItem(listPhotos.get(position));

        // Tags the page with its position so the view can be matched to its index later.
        v.setTag(position);

        ((ViewPager) container).addView(v, 0);

        // The returned object is the key that ViewPager later passes to isViewFromObject and
        // destroyItem.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager arg = (ViewPager) container;
        View view = (PhotoDetailView) object;

        arg.removeView(view);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

}

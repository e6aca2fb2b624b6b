/*
 * Adapts a list of photo rows for a list view in the collage, where each row is a List of Photo
 * drawn by one ItemPhotoView. getView reuses a recycled ItemPhotoView when one is given, clears
 * it, fills it with the row's photos and then sizes it. Every row gets the same height, derived
 * from the screen height and the number of rows.
 */
package com.elnobex.app.modules.smartphone.photogallery.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.views.ItemPhotoView;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.util.List;

/**
 * Modello ad una lista di foto inerente alla vista Collage di {@code ItemPhotoView}.
 *
 */
public class CollageListAdapter extends ArrayAdapter<List<Photo>> {

    /**
     * The same list passed to the ArrayAdapter constructor; its size sets the row height in
     * setupSizeView.
     */
    private List<List<Photo>> mListData;
    private FilemanagerService mFileManager;
    /**
     * Available height in pixels; each row takes a whole, half or third of it.
     */
    private int mHeightScreen;
    private String mId;
    private IPhotoPageModule mParent;

    public CollageListAdapter(Context context,
                              IPhotoPageModule parent,
                              String id,
                              int id_resource,
                              List<List<Photo>> listForAdapter,
                              FilemanagerService fileManager,
                              int heightScreen) {

        super(context, id_resource, listForAdapter);

        this.mListData = listForAdapter;
        this.mFileManager = fileManager;
        this.mHeightScreen = heightScreen;
        this.mId = id;
        this.mParent = parent;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        List<Photo> itemList = getItem(position);

        // Any recycled view is assumed to be an ItemPhotoView made here, so the casts below hold.
        // A recycled view keeps the position it was created with.
        if (v == null) {
            Context ctx = getContext();
            ItemPhotoView i = new ItemPhotoView(ctx, mId, mFileManager, position, mParent);
            v = i;
        } else {
            ((ItemPhotoView) v).removeAllViews();
        }

        ((ItemPhotoView) v).clean();
        ((ItemPhotoView) v).setupUI(itemList);
        ((ItemPhotoView) v).getViewTreeObserver().dispatchOnGlobalLayout();

        // Runs after setupUI so the row gets its height even when it had no layout params yet.
        setupSizeView(v);

        return v;
    }

    private void setupSizeView(View v) {

        ViewGroup.LayoutParams l = v.getLayoutParams();
        int dpActionBar = ConvertDimesion.pxToDp(5, v.getContext());
        int maxHeight;

        // The height depends on how many rows there are, not on the position. One row fills the
        // space, two rows halve it, and three or more take a third each, so about three rows fit
        // on screen at once.
        switch (mListData.size()) {
            case 1:
                maxHeight = mHeightScreen - dpActionBar;
                break;
            case 2:
                maxHeight = (mHeightScreen - dpActionBar) / 2;
                break;
            default:
                maxHeight = (mHeightScreen - dpActionBar) / 3;
        }
        // Example: with height 1200 and a conversion result of 3, three rows give (1200 - 3) / 3 =
        // 399, which becomes 400. The added pixel covers the remainder lost to integer division.
        ++maxHeight;// extra physical pixel, for the 1/3 screen division

        if (l == null) {
            l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        } else {
            l.height = maxHeight;
        }

        v.setLayoutParams(l);
    }

    private static class ViewHolder extends BaseViewHolder {
    }

}

/*
 * Shows a list of video gallery entries in a ListView and forwards taps to the owning fragment.
 * setElements must run before the view is created, because setupUI hands whatever mElements holds
 * at that moment to the adapter. The parent fragment must implement IListPageModule, since each
 * click casts it to that interface.
 */
package com.elnobex.app.modules.smartphone.videogallery.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.videogallery.adapter.VideoGalleryAdapter;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.List;

public class VideoGalleryPreview extends BasePage {

    protected View mPage;
    protected ListView mListView;
    protected View mWrapper;
    protected VideoGalleryAdapter mAdapter;
    protected List<ListPojo> mElements;

    public VideoGalleryPreview(BaseFragment parent) {
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The settings-aware inflater is used only when a container exists; with a null container
        // the plain inflater inflates the layout.
        LayoutInflater localInflater = inflater;
        if( container != null) {
            localInflater = loadSettings(inflater, container.getContext());
        }
        mPage = localInflater.inflate(R.layout.library_list_page, container, false);
        mWrapper = mPage.findViewById(R.id.main_container);
        mListView = (ListView)mPage.findViewById(R.id.listview);
        setupUI();
        return mPage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setupUI() {
        // The adapter is rebuilt on each view creation from mElements and the inherited file
        // manager, settings and tint.
        mAdapter = new VideoGalleryAdapter(mPage.getContext(), mFileManager, mSettings, R.layout.module_videogallery_item_list, mElements, mAppTint);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                ((IListPageModule)mParent).onItemSelected(mId, (ListPojo) parent.getItemAtPosition(position), position - mListView.getHeaderViewsCount());
            }
        });
    }

    public void setElements(List<ListPojo> elements) {
        mElements = elements;
    }
}

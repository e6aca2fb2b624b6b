/*
 * Shows the module's songs in a ListView and reports a tapped row's position to the parent module.
 * It builds an AudioListAdapter over the song list it was constructed with, so row positions index
 * that same list in the module. The tap is passed on through the IListPageModule interface, which
 * the parent is expected to implement.
 */
package com.elnobex.app.modules.smartphone.audiogallery.pages;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.audiogallery.adapter.AudioListAdapter;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.util.HashMap;
import java.util.List;

public class AudioListFragment extends BasePage {

    View mPage;
    ListView mList;
    List<HashMap<String, Object>> mSongs;
    private AudioListAdapter mAdapter;
    String mId;

    public AudioListFragment(BaseFragment parent, List<HashMap<String, Object>> albums, String id) {
        super(parent);
        mSongs = albums;
        mId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater localInflater;
        if (container != null){
            Context contextThemeWrapper = container.getContext();
            localInflater = loadSettings(inflater, contextThemeWrapper);
        } else {
            localInflater = inflater;
        }
        mPage = localInflater.inflate(R.layout.module_audiogallery_list,
                container, false);

        mList = (ListView)mPage.findViewById(R.id.list);

        // A fully transparent 15 dp divider spaces the rows apart without drawing a line.
        ColorDrawable divider = new ColorDrawable(0);
        mList.setDivider(divider);
        mList.setDividerHeight(ConvertDimesion.dpToPx(15, getResources()));
        // The adapter gets the activity as its context for injection and inflation, plus this
        // page's tint and module id.
        mAdapter = new AudioListAdapter(getActivity(), mSongs, mId, mAppTint);
        mList.setAdapter(mAdapter);
        // The parent is cast to IListPageModule and receives only the row position, with a null
        // item; a parent that doesn't implement the interface fails the cast at tap time.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Notify the parent module directly
                    ((IListPageModule)mParent).onItemSelected(mId, null, pos);
                }
        });
        return mPage;
    }
}

/*
 * Hosts an audio gallery as two pages inside one smartphone module: a song list and a
 * player/detail page. Once settings arrive, the songs are read from the "audiolist" entry of the
 * "data" map and the list is shown. A row tap comes back through onItemSelected, which opens the
 * detail page for that index. goBack, or the action bar back button, returns to the list. Each
 * page is built once, pushed under a tag made of its name plus mId, and later re-shown from the
 * cache by that same tag, so pushPage and cachedPage must use identical tags.
 */
package com.elnobex.app.modules.smartphone.audiogallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.audiogallery.pages.AudioDetailFragment;
import com.elnobex.app.modules.smartphone.audiogallery.pages.AudioListFragment;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AudioGalleryModule extends BaseSmartphoneFragment implements
        IListPageModule {
    HashMap<String, Object> mSettings;
    View mModuleView;
    /**
     * Shared by the list page and showDetail; list row positions index into this list, so both
     * must see the same instance.
     */
    List<HashMap<String, Object>> mSongs;
    AudioListFragment mList;
    AudioDetailFragment mDetail;

    /**
     * setupActionbar only distinguishes LIST from any other page.
     */
    protected enum Pages {
        LIST,
        DETAIL
    }

    public AudioGalleryModule(HashMap<String, Object> page) {
        super(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clearing both pages makes a newly created view build fresh pages instead of re-showing
        // ones cached for an earlier view.
        mList = null;
        mDetail = null;
        LayoutInflater localInflater;
        if (container != null) {
            Context contextThemeWrapper = container.getContext();
            localInflater = loadSettings(inflater, contextThemeWrapper);
        } else {
            localInflater = inflater;
        }

        mModuleView = localInflater.inflate(R.layout.module_generic, container,
                false);
        return mModuleView;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        // Settings loaded
        mSettings = settings;
        // The songs must be read before showList, because the list page is constructed over
        // mSongs.
        mSongs = getSongsList();
        showList();
    }

    @SuppressWarnings("unchecked")
    protected List<HashMap<String, Object>> getSongsList() {
        // A missing "data" map, or a missing or empty "audiolist", yields an empty list rather
        // than null, so the list page gets zero rows.
        HashMap<String, Object> data = (HashMap<String, Object>) mSettings
                .get("data");
        ArrayList<HashMap<String, Object>> audiolist = null;
        if (data == null) {
            audiolist = null;
        } else {
            audiolist = (ArrayList<HashMap<String, Object>>) data
                    .get("audiolist");
        }

        List<HashMap<String, Object>> list = new LinkedList<HashMap<String, Object>>();
        if (audiolist != null && audiolist.size() > 0) {
            for (HashMap<String, Object> album : audiolist) {
                list.add(album);
            }
        }

        return list;
    }

    private void showList() {
        setCurrentPage(Pages.LIST.ordinal());
        // The first call creates and pushes the list page; later calls only re-show the cached
        // page by the same tag.
        if (mList == null) {
            mList = new AudioListFragment(this, mSongs, mId);
            pushPage(mList, "list" + mId, true);
        } else {
            cachedPage("list" + mId);
        }
    }

    private void showDetail(int position) {
        setCurrentPage(Pages.DETAIL.ordinal());
        // The detail view is tracked under the song's title.
        logTrackView(mSongs.get(position).get("title").toString());

        // One detail page is reused across songs: setAudio swaps the song in before the cached
        // page is shown again.
        if (mDetail == null) {
            mDetail = new AudioDetailFragment(this, mId);
            mDetail.setAudio(mSongs.get(position));
            pushPage(mDetail, "details" + mId, true);
        } else {
            mDetail.setAudio(mSongs.get(position));
            cachedPage("details" + mId);
        }

    }

    @Override
    public void goBack() {
        setReverseAnimation();
        logTrackView();
        showList();
    }

    @Override
    public void setupActionbar() {
        // Any page other than the list gets a back button wired to goBack; the list keeps the
        // parent's action bar.
        if (getCurrentPage() != Pages.LIST.ordinal()) {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    AudioGalleryModule.this.goBack();
                }
            });
        } else {
            super.setupActionbar();
        }
    }

    @Override
    public void onItemSelected(String id, ListPojo item, int position) {
        // position comes from AudioListFragment, whose adapter was built over mSongs, so it
        // indexes the same list; id and item are not used.
        showDetail(position);
    }

}

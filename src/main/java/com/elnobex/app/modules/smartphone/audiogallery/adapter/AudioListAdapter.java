/*
 * Binds each song map to a list row showing the cover thumbnail, title and author, colored
 * according to the tint name passed in. The constructor injects the file manager and settings
 * service, then picks the thumbnail placeholder from the tint. getView tints a row once when it is
 * inflated and refills its content on every call, because ListView hands recycled rows back for
 * other positions.
 */
package com.elnobex.app.modules.smartphone.audiogallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

public class AudioListAdapter extends BaseAdapter implements ListAdapter {

    @Inject
    private FilemanagerService mFileManager;
    @Inject
    private SettingsService mSettings;
    private List<HashMap<String, Object>> mSongs;
    private LayoutInflater mInflater;
    private String mAppTint;
    /**
     * Placeholder drawable passed to the file manager with every cover request; chosen once in the
     * constructor.
     */
    private int mThumbPlaceholder;
    private String mId;

    /**
     * Injection has to run first: setTint and setup use mSettings and mFileManager, which it
     * fills.
     */
    public AudioListAdapter(Context context, List<HashMap<String, Object>> data, String id, String tint) {
        // injection
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        mId = id;
        mSongs = data;
        mAppTint = tint;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The LIGHT theme gets the light wave image; any other theme gets the dark one.
        switch (TintTheme.fromString(mAppTint)) {
            case LIGHT:
                mThumbPlaceholder = R.drawable.img_wave_light;
                break;
            default:
                mThumbPlaceholder = R.drawable.img_wave_dark;
                break;
        }
    }

    @Override
    public int getCount() {
        // A null song list counts as empty, so the list shows no rows instead of failing.
        return mSongs == null ? 0 : mSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongs == null ? null : mSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Tint is applied only to freshly inflated rows because the colors don't depend on
        // position; recycled rows already carry them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.module_audiogallery_list_item, null);
            setTint(convertView);
        }

        // Content is set on every call, since a recycled row still shows the song it displayed
        // last.
        setup(convertView, position);
        return convertView;
    }

    private void setTint(View v) {
        v.findViewById(R.id.text_wrapper).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        ((TextView)v.findViewById(R.id.title)).setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        ((TextView)v.findViewById(R.id.author)).setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        ((ImageView)v.findViewById(R.id.item_icon)).setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
    }

    private void setup(View convertView, int position) {
        ImageView thumb;
        thumb = (ImageView)convertView.findViewById(R.id.thumbnail);
        // Cover, title and author are read by key from the song map; the cover is loaded through
        // the file manager under this module's id into the thumbnail view.
        mFileManager.getImage(mId, (String)mSongs.get(position).get("cover"), thumb, mThumbPlaceholder, null);
        ((TextView)convertView.findViewById(R.id.title)).setText((String)mSongs.get(position).get("title"));
        ((TextView)convertView.findViewById(R.id.author)).setText((String)mSongs.get(position).get("author"));
    }

}

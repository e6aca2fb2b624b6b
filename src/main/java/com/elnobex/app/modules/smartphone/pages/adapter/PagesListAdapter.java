/*
 * Fills list rows for PagesListPojo items with title, subtitle, date and thumbnail. Text colours
 * come from the app tint through SettingsService. Images are handed to FilemanagerService, or a
 * placeholder resource is shown when an item has none. Rows are recycled through a view holder.
 * Each row's height is set from how many elements the adapter holds and the parent's current
 * height.
 */
package com.elnobex.app.modules.smartphone.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class PagesListAdapter extends ArrayAdapter<PagesListPojo> {

    @Inject
    private LayoutInflater mInflater;
    @Inject
    private FilemanagerService mFileManager;
    @Inject
    private SettingsService mSettings;

    /**
     * The same list given to ArrayAdapter. Its size decides the row height in setupSizeView.
     */
    private List<PagesListPojo> elements;
    private int mTextColor;
    private int mDateColor;
    /**
     * Drawable resource for items without an image. Only values above 0 are used, so the -1 from
     * the short constructor means no placeholder.
     */
    private int mImagePlaceholder;
    private int mImagePlaceholderPadding;

    /**
     * Converted with dpToPx, so it is treated as a dp value.
     */
    private static final int DEFAULT_ITEM_SCREENSIZE_PX = 120;
    
    public PagesListAdapter(Context context, List<PagesListPojo> elements, String appTint,
                            int imagePlaceholder, int imagePlaceholderPadding) {
        super(context, R.layout.module_pages_list_item, elements);

        // Injection must happen before mSettings is read on the following lines, since the
        // injected fields are unset until then.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.elements = elements;
        Ln.d("TINT: " + appTint);
        // Tint colours are resolved once per adapter and applied to every row.
        mTextColor = mSettings.getTintValue(appTint, TintThemeParam.TEXT_COLOR);
        mDateColor = mSettings.getTintValue(appTint, TintThemeParam.SECONDARY_TEXT_COLOR);
        mImagePlaceholder = imagePlaceholder;
        mImagePlaceholderPadding = imagePlaceholderPadding;
    }

    public PagesListAdapter(Context context, List<PagesListPojo> elements, String appTint) {
        // No placeholder (-1) and no padding.
        this(context, elements, appTint, -1, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InflaterPojo pojo;
        ListPojo item = getItem(position);

        // The holder is stored under the view_recycle_tag key, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.module_pages_list_item, null);
            pojo = new InflaterPojo();

            pojo.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            pojo.title = (TextView) convertView.findViewById(R.id.title);
            pojo.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            pojo.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(R.string.view_recycle_tag, pojo);
        } else {
            pojo = (InflaterPojo) convertView.getTag(R.string.view_recycle_tag);
        }
        pojo.reset();

        if (pojo.title != null) {
            pojo.title.setTextColor(mTextColor);
            // A null title hides the view, so a recycled row does not show an earlier item's text.
            if (item.title != null) {
                pojo.title.setText(item.title);
                pojo.title.setVisibility(View.VISIBLE);
            } else {
                pojo.title.setVisibility(View.GONE);
            }
        }
        if (pojo.subtitle != null) {
            pojo.subtitle.setTextColor(mTextColor);
            if (item.subtitle != null) {
                pojo.subtitle.setText(item.subtitle);
                pojo.subtitle.setVisibility(View.VISIBLE);
            } else {
                pojo.subtitle.setVisibility(View.GONE);
            }
        }
        if (pojo.date != null) {
            pojo.date.setTextColor(mDateColor);
            if (item.date != null) {
                pojo.date.setText(item.date);
                pojo.date.setVisibility(View.VISIBLE);
            }
        }

        if (item.image != null) {
            if (pojo.thumbnail != null) {
                // Clears any placeholder drawable and padding left on a recycled row before the
                // file manager fills the thumbnail for item.id.
                pojo.thumbnail.setImageDrawable(null);
                pojo.thumbnail.setPadding(0, 0, 0, 0);
                pojo.thumbnail.setVisibility(View.VISIBLE);

                mFileManager.getImage(item.id, item.image, pojo.thumbnail);
            }
        } else {
            if(mImagePlaceholder > 0) {
                // Items of type "location" never show the placeholder. Their thumbnail is hidden
                // instead.
                if(item instanceof PagesListPojo && ( (PagesListPojo) item ).type.equalsIgnoreCase("location")) {
                    pojo.thumbnail.setVisibility(View.GONE);
                } else {
                    pojo.thumbnail.setImageResource(mImagePlaceholder);
                    pojo.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pojo.thumbnail.setPadding(mImagePlaceholderPadding, mImagePlaceholderPadding,
                            mImagePlaceholderPadding, mImagePlaceholderPadding);
                    pojo.thumbnail.setVisibility(View.VISIBLE);
                }
            } else {
                pojo.thumbnail.setVisibility(View.GONE);
            }
        }

        // Height is applied on every bind, so rows follow the current element count and parent
        // height.
        setupSizeView(convertView, parent);

        return convertView;
    }

    // Few items share the parent's height; more use a fixed row height
    private void setupSizeView(View v, ViewGroup parent) {

        ViewGroup.LayoutParams params = v.getLayoutParams();

        int heightScreen = parent.getHeight();
        int screenSize;
        // One to three items split the parent height with integer division, e.g. 3 items in a 900
        // px parent give 300 px each. Four or more use the fixed dp height. A parent not yet laid
        // out reports 0 and gives 0 px rows.
        switch(elements.size()) {
            case 1:
                screenSize = heightScreen;
                break;
            case 2:
                screenSize = heightScreen/2;
                break;
            case 3:
                screenSize = heightScreen/3;
                break;
            default:
                screenSize = ConvertDimesion.dpToPx(DEFAULT_ITEM_SCREENSIZE_PX, v.getResources());
                break;

        }
        // Rows inflated without a parent have no layout params, so new list params with full width
        // are created.
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenSize);
        } else {
            params.height = screenSize;
        }
        v.setLayoutParams(params);
    }

    /**
     * Caches the row's child views between recycles.
     */
    private static class InflaterPojo extends BaseViewHolder {
        public TextView date;
        public ImageView thumbnail;
        public TextView subtitle;
        public TextView title;
    }

}

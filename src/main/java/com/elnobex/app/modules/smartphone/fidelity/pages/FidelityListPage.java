/*
 * Shows fidelity items in a themed ListView, or a fixed no-active-promo message when there are
 * none. onCreateView inflates the shared library list layout with the inflater returned by
 * loadSettings, tints the dividers and then calls updateUI. updateUI touches mListView and mEmpty,
 * so it must run only after onCreateView has created them. When items exist, updateUI builds a
 * FidelityListAdapter from theme tint colors and binds a click listener that forwards the clicked
 * item to the parent fragment.
 */
package com.elnobex.app.modules.smartphone.fidelity.pages;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.fidelity.adapter.FidelityListAdapter;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

public class FidelityListPage<T extends ListPojo> extends ListPage<ListPojo> {

    /**
     * Shows the no-active-promo message in place of the list when mElements is empty.
     */
    private TextView mEmpty;

    public FidelityListPage(BaseFragment parent, String pageId, int listItemLayout) {
        // Delegates with 0 for both the placeholder image and its padding.
        this(parent, pageId, listItemLayout, 0, 0);
    }

    public FidelityListPage(BaseFragment parent, String pageId, int listItemLayout, int listItemImagePlaceholder, int listItemImagePlaceholderPadding) {
        super(parent);
        // These fields are inherited from ListPage; a layout of 0 is replaced by the default item
        // layout in updateUI.
        this.listItemLayout = listItemLayout;
        this.listItemImagePlaceholder = listItemImagePlaceholder;
        this.listItemImagePlaceholderPadding = listItemImagePlaceholderPadding;
        // Identifies this page when item clicks are reported to the parent.
        mPageId = pageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = null;
        mContext = container.getContext();

        if (container != null) {
            localInflater = loadSettings(inflater, container.getContext());
        }
        // Inflated with attachToRoot false because the returned view is attached by the fragment
        // framework.
        mPage = localInflater.inflate(R.layout.library_list_page, container, false);
        mWrapper = mPage.findViewById(R.id.main_container);
        mListView = (ListView) mPage.findViewById(R.id.listview);
        mEmpty = (TextView) mPage.findViewById(R.id.list_empty);

        ColorDrawable divider = new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
        mListView.setDivider(divider);
        // The divider is one density-independent pixel: density 2.0 gives (int)(1 * 2.0) = 2 px,
        // and density 1.5 truncates to 1 px.
        mListView.setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));

        // Fills the list as soon as the views exist.
        updateUI();

        return mPage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void updateUI() {
        // With no elements the list is made INVISIBLE, so it keeps its layout space, and the
        // message is shown; otherwise the message is GONE.
        if (mElements.size() == 0) {
            mListView.setVisibility(View.INVISIBLE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getResources().getString(R.string.fidelity_no_active_promo));
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
        // The adapter and listener are replaced only when items exist, so an empty update hides
        // the list but leaves any earlier adapter attached.
        if ((mElements != null) && (mElements.size() > 0)) {
            if (listItemLayout == 0) {
                listItemLayout = R.layout.library_list_item;
            }
            // Semi-transparent variant of the app color, passed to the adapter alongside the
            // opaque color.
            int appColorTrasp = mSettings.adjustAlpha(mAppColor, 90);

            FidelityListAdapter adapter = new FidelityListAdapter(getActivity(),
                    mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
                    mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR),
                    mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR),
                    listItemLayout,
                    mElements,
                    listItemImagePlaceholder,
                    listItemImagePlaceholderPadding,
                    mAppTint,
                    mAppColor,
                    appColorTrasp,
                    mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));

            // Each click reports the page id, the item at that position and the position. The cast
            // throws ClassCastException if the parent does not implement IListPageModule.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // call onItemSelected to parent
                    ((IListPageModule) mParent).onItemSelected(
                            mPageId,
                            (ListPojo) parent.getItemAtPosition(position),
                            position
                    );
                }
            });
            mListView.setAdapter(adapter);
        }
    }
}

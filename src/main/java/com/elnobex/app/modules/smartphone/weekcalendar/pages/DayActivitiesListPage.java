/*
 * List page that binds its elements to a pages-list adapter and forwards each tap to the owning
 * module, passing its page id, the tapped item and the item's index in the element list.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.pages;

import android.view.View;
import android.widget.AdapterView;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pages.adapter.PagesListAdapter;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

public class DayActivitiesListPage extends ListPage {

    protected PagesListAdapter mAdapter;

    public DayActivitiesListPage(BaseFragment parent, String id, int appTint) {
        super(parent, id, appTint);
        mPageId = id;
    }

    @Override
    public void updateUI() {
        // Each call builds a fresh adapter from the current elements.
        mAdapter = new PagesListAdapter(mContext, mElements, this.mAppTint);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Header rows take list positions but not element slots, so they are subtracted: with
            // one header, position 1 reports index 0.
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                ((IListPageModule) mParent).onItemSelected(mPageId,
                        (ListPojo) adapterView.getItemAtPosition(position),
                        position - mListView.getHeaderViewsCount());
            }
        });
        mListView.setAdapter(mAdapter);
    }

}

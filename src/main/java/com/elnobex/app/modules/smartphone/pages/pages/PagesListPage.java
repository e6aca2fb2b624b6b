/*
 * Lists page items and forwards a tap to the owning fragment. Each updateUI call builds a fresh
 * adapter from the current elements, tint and placeholder settings. It then attaches that adapter
 * to the list view and installs the click listener, so the list shows only data set before the
 * call.
 */
package com.elnobex.app.modules.smartphone.pages.pages;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pages.adapter.PagesListAdapter;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

public class PagesListPage extends ListPage {

    protected PagesListAdapter mAdapter;

    public PagesListPage(BaseFragment parent,  String _pageId, int listItemImagePlaceholder, int listItemImagePlaceholderPadding) {
        super(parent);
        this.mPageId = _pageId;
        this.listItemImagePlaceholder = listItemImagePlaceholder;
        this.listItemImagePlaceholderPadding = listItemImagePlaceholderPadding;
    }

    public PagesListPage(BaseFragment parent,  String _pageId) {
        // Without placeholder arguments, -1 and 0 are passed as the image placeholder and its
        // padding.
        this(parent, _pageId, -1, 0);
    }

    @Override
    public void updateUI() {

        this.mAdapter = new PagesListAdapter(super.mContext, this.mElements, this.mAppTint, this.listItemImagePlaceholder, this.listItemImagePlaceholderPadding);
        this.mAdapter.notifyDataSetChanged();

        this.mListView.setAdapter(this.mAdapter);

        // The parent must implement IListPageModule or the cast fails. Header rows are subtracted
        // so the index counts data rows only: with one header, a tap on row 3 reports 2.
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((IListPageModule)PagesListPage.this.mParent).onItemSelected(mPageId, (ListPojo) parent.getItemAtPosition(position), position - PagesListPage.this.mListView.getHeaderViewsCount());
            }
        });

    }

    public Context getContext() {
        return this.mContext;
    }
}

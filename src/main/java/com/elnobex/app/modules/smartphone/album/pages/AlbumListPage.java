/*
 * Shows the page's album elements in the list view and reports each click to the parent module
 * with the page id, the album and its position. The position is shifted by the header count so
 * that it indexes the element list rather than the list view rows.
 */
package com.elnobex.app.modules.smartphone.album.pages;

import android.view.View;
import android.widget.AdapterView;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.album.adapter.AlbumListAdapter;
import com.elnobex.app.modules.smartphone.album.pojo.AlbumPojo;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

public class AlbumListPage extends ListPage {

	protected AlbumListAdapter mAdapter;

	public AlbumListPage(BaseFragment parent, String pageId) {
		super(parent);
		mPageId = pageId;
	}

	@Override
	public void updateUI() {
		// A new adapter is built on every call, so the list always reflects the current mElements.
		mAdapter = new AlbumListAdapter(mContext, mElements);

		mAdapter.notifyDataSetChanged();

		mListView.setAdapter(mAdapter);
		// The reported position subtracts header rows, e.g. row 3 with one header gives 2. The
		// parent must implement IListPageModule for the cast to succeed.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((IListPageModule) mParent).onItemSelected(mPageId, (AlbumPojo) parent.getItemAtPosition(position), position-mListView.getHeaderViewsCount());
			}
		});
	}

}

/*
 * List page that shows its mElements through an RSSListAdapter themed from the tint settings. Row
 * clicks go to the parent module's onItemSelected.
 */
package com.elnobex.app.modules.smartphone.rss;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.utils.compatibility.ViewUtils;

public class RSSListPage extends ListPage {

	protected RSSListAdapter	mAdapter;

	public RSSListPage(BaseFragment parent, String pageId) {
		super(parent);
		mPageId = pageId;
	}

	@Override
	public void updateUI() {
		// Each updateUI call builds a fresh adapter, using the text tint color for titles and the
		// secondary text tint color for dates.
		mAdapter = new RSSListAdapter(mContext, mElements, mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
		        mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
		// Pressed rows use a selector built from the box tint color.
		mListView.setSelector(ViewUtils.getBGSelector(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR)));
		// Header rows are subtracted so the reported position indexes mElements; with one header,
		// list row 3 becomes 2. The parent must implement IListPageModule or the cast fails.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				((IListPageModule) mParent).onItemSelected(mPageId, (ListPojo) parent.getItemAtPosition(position),
				        position - mListView.getHeaderViewsCount());
			}
		});
	}

	public Context getContext() {
		return mContext;
	}
}

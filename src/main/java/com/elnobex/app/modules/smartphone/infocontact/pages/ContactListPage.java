/*
 * Lists ContactPojo items. updateUI builds a new ContactListAdapter over mElements each time it
 * runs and passes a tapped item to the parent module.
 */
package com.elnobex.app.modules.smartphone.infocontact.pages;

import android.view.View;
import android.widget.AdapterView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.infocontact.adapter.ContactListAdapter;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.smarttap.ContactPojo;

import roboguice.util.Ln;

public class ContactListPage extends ListPage<ContactPojo> {

	public ContactListPage(BaseFragment parent, String pageId,
			int listItemLayout) {
		super(parent, pageId, listItemLayout);
	}

	@Override
	public void updateUI() {

		Ln.d("ON UPDATE-UI CONTACT LISTPAGE");
		// A zero layout id means none was given, so the library's default list item layout is
		// used.
		if (super.listItemLayout == 0)
			super.listItemLayout = R.layout.library_list_item;
		ContactListAdapter adapter = new ContactListAdapter(mPage.getContext(),
				super.listItemLayout, mElements, mAppTint);
		adapter.notifyDataSetChanged();
		
		// The parent must implement IListPageModule. The index it receives skips list headers:
		// with one header, a tap at position 3 reports index 2.
		super.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				((IListPageModule) mParent).onItemSelected(mPageId, (ContactPojo) parent.getItemAtPosition(position),position-mListView.getHeaderViewsCount());	
			}

		});
		
		super.mListView.setAdapter(adapter);
	}
}

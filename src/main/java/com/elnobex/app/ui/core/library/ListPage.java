/*
 * Generic page that shows ListPojo items in a ListView through ListAdapter and reports taps to the
 * parent fragment, which must implement IListPageModule. Callers set the elements with setElements
 * before the view is created; onCreateView inflates the page, styles the divider from the tint and
 * calls updateUI, which builds a fresh adapter and click listener.
 */
package com.elnobex.app.ui.core.library;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.ListAdapter;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.List;

public class ListPage<T extends ListPojo> extends BasePage {

	protected View mPage;
	protected View mWrapper;
	protected ListAdapter mAdapter;
	protected ListView mListView;
	protected List<T> mElements;
	/**
	 * Zero means default: a layout of 0 is replaced by library_list_item in updateUI, while the
	 * placeholder values are passed to the adapter as given.
	 */
	protected int listItemLayout, listItemImagePlaceholder, listItemImagePlaceholderPadding;
	protected String mPageId;
	private String mDateFormat;

	public ListPage(BaseFragment parent) {
		this(parent, null, 0, 0, 0, null);		
	}
	
	public ListPage(BaseFragment parent, String pageId) {
		this(parent, pageId, 0, 0, 0, null);		
	}
	
	public ListPage(BaseFragment parent, String pageId, String dateFormat) {
		this(parent, pageId, 0, 0, 0, dateFormat);		
	}
	
	public ListPage(BaseFragment parent, String pageId, int listItemLayout) {
		this(parent, pageId, listItemLayout, 0, 0, null);
	}

	public ListPage(BaseFragment parent, String pageId, int listItemLayout, String dateFormat) {
		this(parent, pageId, listItemLayout, 0, 0, dateFormat);
	}
	
	public ListPage(BaseFragment parent, String pageId, int listItemLayout, int listItemImagePlaceholder, int listItemImagePlaceholderPadding) {
		this(parent, pageId, listItemLayout, listItemImagePlaceholder, listItemImagePlaceholderPadding, null);
	}
	
	/**
	 * Every other constructor ends here, passing 0 for omitted layout values and null for an
	 * omitted page id or date format.
	 */
	public ListPage(BaseFragment parent, String pageId, int listItemLayout, int listItemImagePlaceholder, int listItemImagePlaceholderPadding, String dateFormat) {
		super(parent);

		this.listItemLayout = listItemLayout;
		this.listItemImagePlaceholder = listItemImagePlaceholder;
		this.listItemImagePlaceholderPadding = listItemImagePlaceholderPadding;
		mPageId = pageId;
		mDateFormat = dateFormat;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		LayoutInflater localInflater;
		if (container != null)
			localInflater = loadSettings(inflater, container.getContext());
		else
			localInflater = inflater;

		mPage = localInflater.inflate(R.layout.library_list_page, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);
		mListView = (ListView) mPage.findViewById(R.id.listview);
		ColorDrawable divider = new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		mListView.setDivider(divider);
		// The divider is 1 dp high; for example, on a density-3.0 screen it is 3 px after the int
		// cast.
		mListView.setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));

		updateUI();

		return mPage;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Requires mPage, so it runs only after onCreateView. Each call builds a new adapter with the
	 * tint colours and the current mElements; the double cast turns List<T> into List<ListPojo>,
	 * which Java rejects directly, and it does not copy the list.
	 */
	public void updateUI() {
		if (listItemLayout == 0)
			listItemLayout = R.layout.library_list_item;

		// Set up the list view

		mAdapter = new ListAdapter<T>(
			mPage.getContext(), 
			mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
			mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR),
			mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR),
			listItemLayout, (List<ListPojo>) (List<? extends ListPojo>) mElements, listItemImagePlaceholder, listItemImagePlaceholderPadding, mDateFormat);
		mAdapter.notifyDataSetChanged();
		
		// The position is resolved through the adapter, so the parent receives the element shown
		// at the tapped row along with mPageId.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				((IListPageModule)mParent).onItemSelected(mPageId, (ListPojo)parent.getItemAtPosition(position), position);
			}
		});

		mListView.setAdapter(mAdapter);
		
	}
	
	/**
	 * Only stores the list; call it before onCreateView, or call updateUI afterwards to show the
	 * new list.
	 */
	public void setElements(List<T> elements) {
		mElements = elements;
	}
	
	
}

/*
 * Shows a list of items as a mosaic whose rows hold up to two items each. setElements regroups the
 * flat input into pairs, and onCreateView inflates the page and calls updateUI. updateUI builds a
 * MosaicAdapter from those pairs plus theme colours and attaches it to the list. The adapter takes
 * the list by reference, so elements set before the view is built are shown on the first updateUI.
 */
package com.elnobex.app.ui.core.library;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.MosaicAdapter;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.ArrayList;
import java.util.List;

public class MosaicPage<T extends ListPojo> extends BasePage{
	
	protected View mPage;
	protected View mWrapper;
	
	protected ListView mListView;

	/**
	 * Row model: each pair is one list row, and the second slot is null when the row holds a
	 * single item.
	 */
	protected List<Pair<T, T>> mElements;
	protected MosaicAdapter mAdapter;
	
	protected String mPageId;
	/**
	 * Zero means "not given"; updateUI then uses the default mosaic item layout.
	 */
	protected int listItemLayout = 0;
	protected int listItemImagePlaceholder = 0;
	protected int listItemImagePlaceholderPadding = 0;
	
	public MosaicPage(BaseFragment parent, String pageId, int listItemLayout, int placeholder, int padding) {
		super(parent);
		this.listItemLayout = listItemLayout;
		this.listItemImagePlaceholder = placeholder;
		this.listItemImagePlaceholderPadding = padding;
		this.mPageId = pageId;
	}
	
	public MosaicPage(BaseFragment parent) {
		this(parent, null, 0, 0, 0);
	}
	
	public MosaicPage(BaseFragment parent, String pageId) {
		this(parent, pageId, 0, 0, 0);
	}
	
	public MosaicPage(BaseFragment parent, String pageId, int listItemLayout) {
		this(parent, pageId, listItemLayout, 0, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		// The ListView is looked up inside this inflated page, so updateUI can only run after
		// onCreateView.
		mPage = inflater.inflate(R.layout.library_list_page, container, false);
		
		mWrapper = mPage.findViewById(R.id.main_container);
		
		mListView = (ListView) mPage.findViewById(R.id.listview);

		updateUI();

		return mPage;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Rebuilds the adapter from scratch on every call, using the current pairs, the tint's text
	 * and tap colours, and the row layout and placeholder settings.
	 */
	public void updateUI() {
		if(listItemLayout == 0) listItemLayout =R.layout.library_mosaic_item;
		// The parent fragment is cast to NewsModule, so this page expects to be hosted by that
		// module.
		mAdapter = new MosaicAdapter(mPage.getContext(), (NewsModule) mParent,
				mSettings.getTintValue(mAppTint,TintThemeParam.TEXT_COLOR), 
				mSettings.getTintValue(mAppTint,TintThemeParam.OVERLAY_TAP_COLOR), 
				listItemLayout, mElements, this.listItemImagePlaceholder, this.listItemImagePlaceholderPadding); 
		
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Reuses the same pair list across calls, so an adapter built earlier still reads from it.
	 * Null or empty input leaves it empty.
	 */
	public void setElements(List<T> elements) {
		if (mElements == null) {
			mElements = new ArrayList<Pair<T, T>>();
		} else {
			mElements.clear();
		}

		if (elements != null && elements.size() > 0) {
			
			int i = 0;
			int size = elements.size();
			T element1 = null, element2 = null;

			// The first element stands alone, the following ones are grouped in pairs
			while (i < size) {
				element1 = elements.get(i);
				element2 = null;
				
				// The check i > 1 makes the first item a single. With 4 items this gives
				// (e0,null), (e1,e2), (e3,null), and with 5 items it gives (e0,null), (e1,e2),
				// (e3,e4).
				if (++i < size && i > 1) {
					element2 = elements.get(i);
					i++;
				}
				mElements.add(new Pair<T, T>(element1, element2));
			}
		}
	}

}

package com.elnobex.app.ui.core.library;

import android.graphics.Color;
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
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.ListAdapter;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.ITabbedListPageModule;

import java.util.ArrayList;
import java.util.List;

/**
 * List page with two tabs on top: the module gets the tab selection (ITabbedListPageModule) and shows the list of
 * the selected tab, each tab being its own TabbedListPage.
 */
public class TabbedListPage extends BasePage {

	protected View mPage;
	protected View mWrapper;
	protected ListAdapter<ListPojo> mAdapter;
	protected ListView mListView;
	protected List<? extends ListPojo> mElements;
	protected int listItemLayout;
	protected String mPageId;

	protected View mTabContainer;
	protected View mLeftTabContainer;
	protected View mLeftTabImage;
	protected TextView mLeftTabText;
	protected String mLeftTabLabel;
	protected View mRightTabContainer;
	protected View mRightTabImage;
	protected TextView mRightTabText;
	protected String mRightTabLabel;
	protected boolean mIsLeftTab;

	public TabbedListPage(BaseFragment parent, String pageId, int listItemLayout) {
		super(parent);

		this.listItemLayout = listItemLayout;
		mPageId = pageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		LayoutInflater localInflater;
		if (container != null)
			localInflater = loadSettings(inflater, container.getContext());
		else
			localInflater = inflater;

		mPage = localInflater.inflate(R.layout.library_tabbed_list_page, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);
		mListView = (ListView) mPage.findViewById(R.id.listview);
		mListView.setDivider(new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR)));
		mListView.setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));

		// tabs
		mTabContainer = mPage.findViewById(R.id.tab_container);
		mTabContainer.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
		mLeftTabContainer = mPage.findViewById(R.id.left_tab_container);
		mRightTabContainer = mPage.findViewById(R.id.right_tab_container);
		mLeftTabImage = mPage.findViewById(R.id.left_tab_image);
		mRightTabImage = mPage.findViewById(R.id.right_tab_image);
		mLeftTabText = (TextView) mPage.findViewById(R.id.left_tab_text);
		mRightTabText = (TextView) mPage.findViewById(R.id.right_tab_text);
		mLeftTabText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		mRightTabText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

		mLeftTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mParent instanceof ITabbedListPageModule) {
					((ITabbedListPageModule) mParent).onLeftTabSelected();
				}
			}
		});

		mRightTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mParent instanceof ITabbedListPageModule) {
					((ITabbedListPageModule) mParent).onRightTabSelected();
				}
			}
		});

		setupTabSelection(mIsLeftTab, mLeftTabLabel, mRightTabLabel);
		updateUI();

		return mPage;
	}

	public void updateUI() {
		if (listItemLayout == 0)
			listItemLayout = R.layout.library_list_item;

		mAdapter = new ListAdapter<ListPojo>(
			mPage.getContext(),
			mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
			mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR),
			mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR),
			listItemLayout, new ArrayList<ListPojo>(mElements), 0, 0);
		mAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				((IListPageModule) mParent).onItemSelected(mPageId, (ListPojo) parent.getItemAtPosition(position), position);
			}
		});

		mListView.setAdapter(mAdapter);
	}

	public void setElements(List<? extends ListPojo> elements) {
		mElements = elements;
	}

	public void setupTabSelection(boolean isLeftTab, String leftTabLabel, String rightTabLabel) {
		mIsLeftTab = isLeftTab;
		mLeftTabLabel = leftTabLabel;
		mRightTabLabel = rightTabLabel;

		if (mPage != null) {
			mLeftTabText.setText(mLeftTabLabel);
			mRightTabText.setText(mRightTabLabel);

			if (mIsLeftTab) {
				mLeftTabImage.setBackgroundColor(mAppColor);
				mRightTabImage.setBackgroundColor(Color.TRANSPARENT);
			} else {
				mRightTabImage.setBackgroundColor(mAppColor);
				mLeftTabImage.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
}

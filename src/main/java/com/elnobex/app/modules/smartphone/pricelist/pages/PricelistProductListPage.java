/*
 * Builds the view for a pricelist page: it inflates the layout, tints the list dividers with the
 * theme border colour, passes row taps to the parent module, and shows an order button only while
 * the application's shared product order list has entries. updateUI rebuilds the adapter over
 * mElements and gives it a callback that re-runs the button visibility check, so changes made
 * inside list rows keep the button in step. onCreateView must run before updateUI, because
 * updateUI uses the list view and the button that onCreateView sets up.
 */
package com.elnobex.app.modules.smartphone.pricelist.pages;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pricelist.adapter.PricelistProductListAdapter;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IProductOrderPageModule;
import com.elnobex.app.utils.GenericListener;

public class PricelistProductListPage extends ListPage {

	protected PricelistProductListAdapter mAdapter;
	protected TextView mShowOrder;

	public PricelistProductListPage(BaseFragment parent, String pageId) {
		super(parent);
		mPageId = pageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = container.getContext();
		LayoutInflater localInflater = inflater;
		if (container != null) {
			// loadSettings may return a different inflater for the container's context, and the
			// layout below is inflated through it.
			localInflater = loadSettings(inflater, container.getContext());
		}
		mPage = localInflater.inflate(R.layout.library_pricelist_list_page, container, false);
		mWrapper = (View) mPage.findViewById(R.id.main_container);
		mListView = (ListView) mPage.findViewById(R.id.listview);

		ColorDrawable colorDrawable = new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		mListView.setDivider(colorDrawable);
		// The divider is one density-independent pixel high, so a density of 3.0 gives 3 physical
		// pixels after the cast to int.
		mListView.setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));

		// The index passed on subtracts header views so the parent gets a position in the data: a
		// tap at position 3 with one header gives 2. The parent is cast to IListPageModule without
		// a check.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

				((IListPageModule) mParent).onItemSelected(mPageId,
						(ListPojo) adapterView.getItemAtPosition(position),
						position - mListView.getHeaderViewsCount());
			}
		});
		
		mShowOrder = (TextView) mPage.findViewById(R.id.btn_show_order);
		mShowOrder.setBackgroundColor(mAppColor);
		mShowOrder.setText(mMessages.getMessage("pricelist_preventive_button"));
		mShowOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The button acts only when the parent implements IProductOrderPageModule, and
				// taps do nothing otherwise.
				if(mParent instanceof IProductOrderPageModule) {
					((IProductOrderPageModule) mParent).onShowOrderDetails();
				}
			}
		});

		updateUI();
		
		return mPage;
	}
	
	public void updateUI() {
		mAdapter = new PricelistProductListAdapter(mContext, mElements, mAppTint, mAppColor, new GenericListener() {
			@Override
			public void onCallback() {
				updateOrders();
			}
		});
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
		updateOrders();
	}

	private void updateOrders() {
		// The button shows only when mProductOrders exists and holds at least one entry; a null
		// list and an empty list both hide it.
		if(((ElnobexApplication)mContext.getApplicationContext()).mProductOrders != null && ((ElnobexApplication)this.getContext().getApplicationContext()).mProductOrders.size() > 0){
			mShowOrder.setVisibility(View.VISIBLE);
		} else {
			mShowOrder.setVisibility(View.GONE);
		}
	}

	public Context getContext() {
		return mContext;
	}
}

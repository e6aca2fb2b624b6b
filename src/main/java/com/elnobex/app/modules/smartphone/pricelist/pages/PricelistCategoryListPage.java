/*
 * Shows the pricelist categories in a themed ListView, plus a button that opens the current order.
 * onCreateView loads settings, inflates the layout, styles the divider and the order button, and
 * routes clicks to the parent module. updateUI then builds a new adapter over mElements and sets
 * the order button's visibility from the mProductOrders map on the application object, which the
 * product list adapter fills.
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
import com.elnobex.app.modules.smartphone.pricelist.adapter.PricelistCategoryListAdapter;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IProductOrderPageModule;

/**
 * Implementation of a simple list page to display the pricelist categories.
 * The ListPage is extended with a button to show the current order.
 * 
 */
public class PricelistCategoryListPage extends ListPage {

    /**
     * Rebuilt on every updateUI call.
     */
    protected PricelistCategoryListAdapter mAdapter;
    /**
     * Order button; shown only while the shared order map has entries.
     */
    protected TextView mShowOrder;

    /**
     * The page id is handed back to the parent with each item selection so it can tell which page
     * the click came from.
     */
    public PricelistCategoryListPage(BaseFragment parentFragment, String pageId) {
        super(parentFragment);
        this.mPageId = pageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialize the context
        this.mContext = container.getContext();

        // Load the page settings
        LayoutInflater inflater2 = inflater;
        // When a container is given, the inflater returned by loadSettings is used for the page
        // layout.
        if (container != null)
            inflater2 = this.loadSettings(inflater, container.getContext());
        this.mPage = inflater2.inflate(R.layout.library_pricelist_list_page, container, false);

        // Find the wrapper
        this.mWrapper = this.mPage.findViewById(R.id.main_container);

        // Find the ListView resource.
        this.mListView = (ListView) this.mPage.findViewById(R.id.listview);

        // Setup divider separations
        ColorDrawable divider = new ColorDrawable(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.BORDERS_COLOR));
        this.mListView.setDivider(divider);
        // One density-independent pixel: density 2.0 gives 2 px, and the int cast truncates, so
        // 1.5 gives 1 px.
        this.mListView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1.0f));

        // Handle clicks on list items
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Header rows are subtracted from the position so the parent gets an index into the
            // elements; with one header, list position 1 is reported as 0.
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                ((IListPageModule) PricelistCategoryListPage.this.mParent).onItemSelected(
                        PricelistCategoryListPage.this.mPageId, (ListPojo) parent.getItemAtPosition(position), position
                                - PricelistCategoryListPage.this.mListView.getHeaderViewsCount());
            }
        });

        // Colorize show order
        this.mShowOrder = (TextView) this.mPage.findViewById(R.id.btn_show_order);
        this.mShowOrder.setBackgroundColor(this.mAppColor);
        this.mShowOrder.setText(this.mMessages.getMessage("pricelist_preventive_button"));

        this.mShowOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parents that do not implement IProductOrderPageModule ignore the click.
                if (PricelistCategoryListPage.this.mParent instanceof IProductOrderPageModule) {
                    ((IProductOrderPageModule) PricelistCategoryListPage.this.mParent).onShowOrderDetails();
                }
            }
        });

        // Update UI with the retrieved data
        this.updateUI();

        return this.mPage;
    }

    /**
     * Each call creates a fresh adapter over the current mElements and re-checks whether an order
     * exists.
     */
    @Override
    public void updateUI() {

        // Create an adapter for the list
        this.mAdapter = new PricelistCategoryListAdapter(this.mContext, this.mElements, this.mAppTint);

        // Call the notifyDataSetChanged() method
        this.mAdapter.notifyDataSetChanged();

        // Add the adapter to the list view
        this.mListView.setAdapter(this.mAdapter);

        // Checked on every UI update, so changes made through the product adapter show up when
        // this page refreshes.
        this.updateOrders();

    }

    /**
     * GONE removes the button from the layout when the map is absent or empty; entries with zero
     * count never stay in the map, so size reflects real orders.
     */
    private void updateOrders() {
        if (((ElnobexApplication) this.mContext.getApplicationContext()).mProductOrders == null
                || ((ElnobexApplication) this.getContext().getApplicationContext()).mProductOrders.size() <= 0) {
            this.mShowOrder.setVisibility(View.GONE);
        } else {
            this.mShowOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the context captured in onCreateView, which is null before the view has been
     * created.
     */
    public Context getContext() {
        return this.mContext;
    }

}

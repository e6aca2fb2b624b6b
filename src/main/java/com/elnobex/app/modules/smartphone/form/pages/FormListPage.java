/*
 * A list page that shows FormPojo entries in a ListView inside the library list layout and reports
 * taps to the parent module. The caller stores the entries with setElements before the view is
 * created. onCreateView inflates the layout, styles the row divider from the theme, then calls
 * updateUI. updateUI builds a FormListAdapter from the current entries, tint colors and row
 * settings, and wires the click handler. A click casts the parent fragment to FormModule and
 * passes the page id, the tapped FormPojo and its position with header rows taken off.
 */
package com.elnobex.app.modules.smartphone.form.pages;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.adapters.FormListAdapter;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;

import java.util.List;

public class FormListPage extends BasePage {

    /**
     * Passed back unchanged with every item click so the parent can tell which list page the tap
     * came from; null when built with the one-argument constructor.
     */
    protected String mPageId;

    protected View mPage;
    protected View mWrapper;

    protected FormListAdapter mAdapter;
    protected ListView mListView;
    protected List<FormPojo> mElements;

    /**
     * Layout resource for each row; 0 makes updateUI replace it with the library row layout, and
     * that replacement stays for later calls.
     */
    protected int listItemLayout = 0;
    /**
     * Placeholder image resource and its padding, handed unchanged to the adapter; 0 when the
     * constructor did not get them.
     */
    protected int listItemImagePlaceholder = 0;
    protected int listItemImagePlaceholderPadding = 0;


    /**
     *
     * @param listItemLayout: if 0 can be used the Form library_list_item layout
     */
    public FormListPage(BaseFragment parent, String pageId, int listItemLayout,int listItemImagePlaceholder, int listItemImagePlaceholderPadding) {
        super(parent);
        this.listItemLayout = listItemLayout;
        this.listItemImagePlaceholder = listItemImagePlaceholder;
        this.listItemImagePlaceholderPadding = listItemImagePlaceholderPadding;
        mPageId = pageId;
    }


    /**
     * The shorter constructors fill each omitted value with null or 0, so the library row layout
     * is used and no placeholder values are passed.
     */
    public FormListPage(BaseFragment parent) {
        this(parent, null, 0, 0, 0);
    }

    public FormListPage(BaseFragment parent, String pageId) {
        this(parent, pageId, 0, 0, 0);
    }

    public FormListPage(BaseFragment parent, String pageId, int listItemLayout) {
        this(parent, pageId, listItemLayout, 0, 0);
    }


    /* ************************************
	 * 
	 * implementation
	 * 
	 * *************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Takes the context from the container when there is one; with no container the existing
        // mContext is kept.
        if (container != null)
            mContext = container.getContext();

		/* setup layout */
        LayoutInflater localInflater = inflater;
        // loadSettings supplies the inflater for the container's context; without a container the
        // given inflater is used as is.
        if (container!=null)
            localInflater = loadSettings(inflater, container.getContext());

        mPage = localInflater.inflate(R.layout.library_list_page, container, false);
        mWrapper = mPage.findViewById(R.id.main_container);
        mListView = (ListView) mPage.findViewById(R.id.listview);

        // The divider takes the theme border color and is one density-independent pixel high:
        // density 2.0 gives 2 px, density 1.5 gives (int) 1.5 = 1 px.
        ColorDrawable divider = new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
        mListView.setDivider(divider);
        mListView.setDividerHeight((int) (1.0f * getResources().getDisplayMetrics().density));


        // updateUI needs mPage and mListView, so it can only run after the inflation above.
        updateUI();

        return mPage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /* ************************************
	 * 
	 * custom implementation
	 * 
	 * *************************************/

    public void updateUI() {

        //Used the Form Library layout if no local one should be used
        if (listItemLayout == 0) {
            listItemLayout = R.layout.library_list_item;
        }

        mAdapter = new FormListAdapter(mPage.getContext(),
                mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
                mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR),
                listItemLayout,
                mElements,
                listItemImagePlaceholder,
                listItemImagePlaceholderPadding
        );

        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((FormModule) mParent).onItemSelected(mPageId, (FormPojo) parent.getItemAtPosition(position), position - mListView.getHeaderViewsCount());
            }
        });

        // Each updateUI call replaces the previous click listener and adapter rather than adding
        // to them.
        mListView.setAdapter(mAdapter);
    }

    /**
     * Only stores the reference; the list appears on the next updateUI call.
     */
    public void setElements(List<FormPojo> elements) {
        mElements = elements;
    }

}

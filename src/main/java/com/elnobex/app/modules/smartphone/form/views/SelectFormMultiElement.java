/*
 * Inline list field rendered as a ListView of checkable options, in single-choice mode. init
 * inflates the layout, builds the adapter and sizes the list to its row count, then checks the row
 * whose value equals the initial value. Tapping a row stores that option's value as the field
 * value, checks the row and enables the parent page's button. The privacy flag only changes the
 * bottom margin under the list.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.adapters.CheckedArrayAdapter;
import com.elnobex.app.modules.smartphone.form.pages.IFormPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;

public class SelectFormMultiElement extends BaseFormElement {

    private ArrayList<OptionsPojo> mOtions;
    private RelativeLayout mElement;
    private ListView mListView;
    private CheckedArrayAdapter mAdapter;
    private IFormPage mParent;
    /**
     * When true, setListMargin uses a 100dp bottom margin instead of 50dp.
     */
    private boolean mPrivacy;
    public Context mContext;

    public SelectFormMultiElement(Context context, FormElementPojo field, String appTint, IFormPage parent, boolean privacy) {
        super(context);

        mContext = context;
        mPrivacy = privacy;
        mParent = parent;
        mAppTint = appTint;
        mType = FormElementType.SELECT_LIST;
        mOtions = field.selectOptions;
        // Both fields are read inside init, so they must be set before the call below.
        mInitPojoValue = field.value;

        init(field);
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        mIsRequiredValue = field.required;
        mElement = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_list_page_layout, this, true);

        mListView = (ListView)mElement.findViewById(R.id.module_form_listview);

        setupElement(mElement, field);
        updateUI();
        // Runs after updateUI because checking rows relies on the adapter and choice mode set
        // there.
        setDefaultValueInList();
    }

    public void setDefaultValueInList() {
        String defaultValue = mInitPojoValue;

        // A null initial value is treated as "", so it matches only an option whose value is the
        // empty string.
        if (defaultValue == null) {
            defaultValue = "";
        }

        int i = 0;

        for (OptionsPojo option : mOtions) {
            // In single-choice mode each later match replaces the previous check, so with
            // duplicate values the last matching row stays checked; mFieldValue is the same string
            // either way.
            if (defaultValue != null && defaultValue.equals(option.value)) {
                mFieldValue = defaultValue;
                mListView.setItemChecked(i, true);
            }

            i++;
        }
    }

    private void updateUI() {
        setDrawableBackground();

        mAdapter = new CheckedArrayAdapter(mContext, R.layout.module_form_custom_list_item, mOtions, mAppTint, null);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
        // Single-choice mode makes setItemChecked clear any previous check, so at most one row is
        // selected.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Each row is counted as 40dp; with 5 options at 3px per dp, this gives 120px per row and
        // 600px for the rows.
        int size = ConvertDimesion.dpToPx(40, this.getResources());

        int listSize = (int)(size * mAdapter.getCount());

        // Adds one dp per option plus one, as room for the 1dp dividers and border; 5 options give
        // 6dp, or 18px, for a total height of 618px.
        int margin = ConvertDimesion.dpToPx((mAdapter.getCount() + 1), this.getResources());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
        lp.height = listSize + margin;
        mListView.setLayoutParams(lp);

        // setListMargin reads the same layout params after the height is set, so both the height
        // and the margins take effect.
        setListMargin();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                mFieldValue = ((OptionsPojo)adapter.getItemAtPosition(position)).value;

                mListView.setItemChecked(position, true);

                // Any tap enables the parent's button; nothing in this class disables it again.
                mParent.getButton().setEnabled(true);
            }
        });
    }

    protected void setDrawableBackground() {
        mListView.setDivider(new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR)));
        mListView.setDividerHeight(ConvertDimesion.dpToPx(1, this.getResources()));
        // The background is a rectangle filled with the tint's background colour and outlined 1dp
        // wide in the border colour.
        ViewUtils.setBackgroundCompat(mListView, new CustomShapeDrawable(new RectShape(), mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR),
            mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, this.getResources())));
    }

    protected void setBackground(View v, Drawable drawable) {
        ViewUtils.setBackgroundCompat(v, drawable);
    }

    protected void setListMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mListView.getLayoutParams();
        // The top margin is 20dp in every case; only the bottom margin depends on mPrivacy.
        int res = ConvertDimesion.dpToPx(20, mContext.getResources());

        if (mPrivacy) {
            params.setMargins(0, res, 0, ConvertDimesion.dpToPx(100, mContext.getResources()));
        } else {
            params.setMargins(0, res, 0, ConvertDimesion.dpToPx(50, mContext.getResources()));
        }

        mListView.setLayoutParams(params);
    }
}

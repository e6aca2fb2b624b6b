/*
 * Single-choice form field that shows the chosen option's label and opens a separate list page to
 * change it. The initial value is matched against the option values to find the label to show and
 * the list position to preselect. A click asks the parent form for page 4, then builds a
 * ListOptionsPage with the current selection and the optional free-text option and pushes it. The
 * page's callback writes the label and value back and notifies the parent. The first selection is
 * copied into mDefaultSelectedPojo, which resetValue later copies back into mSelectedPojo.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.form.listener.FormListenerResponse;
import com.elnobex.app.modules.smartphone.form.pages.ListOptionsPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;

import java.util.ArrayList;

import roboguice.util.Ln;

public class SelectFormElement extends BaseFormElement {

    public TextView mSelectTextView;
    private ArrayList<OptionsPojo> mOptions;
    private IFormModule mParent;
    private String mId;
    /**
     * Index in mOptions of the initial value, handed to the list page; it stays -1 when the value
     * matches no option.
     */
    private int mDefaultvaluePosition = -1;
    /**
     * Option last chosen on the list page; it is passed back to the page when the page is
     * reopened.
     */
    private OptionsPojo mSelectedPojo;
    private OptionsPojo mFreeTextFieldPojo;
    /**
     * Copy of the first option ever chosen; it is assigned only while null, so later choices never
     * replace it, and resetValue restores from it.
     */
    private OptionsPojo mDefaultSelectedPojo;

    public SelectFormElement(Context context, FormElementPojo field, String appTint, String moduleId, IFormModule parent,
        OptionsPojo freeTextFieldPojo) {
        super(context);

        mAppTint = appTint;
        mType = FormElementType.SELECT;
        mId = moduleId;
        mParent = parent;
        mFreeTextFieldPojo = freeTextFieldPojo;
        // A null value is stored as "", so mInitPojoValue is never null.
        if (field.value == null)
            mInitPojoValue = "";
        else
            mInitPojoValue = new String(field.value);

        init(field);
    }

    public SelectFormElement(Context context, FormElementPojo field, String appTint, String moduleId, IFormModule parent) {
        this(context, field, appTint, moduleId, parent, null);
    }

    @Override
    protected void init(FormElementPojo field) {
        mOptions = field.selectOptions;

        mIsRequiredValue = field.required;

        RelativeLayout rl = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_select_layout, this, true);

        mSelectTextView = (TextView)rl.findViewById(R.id.module_form_select_text);

        mSelectTextView.setHint(field.placeholder);

        // mOptions must already be assigned here, because the lookup iterates it; if no option
        // matches, the text stays empty and the hint shows.
        setDefaultValue();

        setupElement(rl, field);

        // One text colour is used for the hint, the text and the arrow tint.
        int tintColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);

        mSelectTextView.setHintTextColor(tintColor);
        mSelectTextView.setTextColor(tintColor);

        ImageView iv = (ImageView)rl.findViewById(R.id.module_form_select_image);
        iv.setImageResource(R.drawable.img_arrowlist_dark);
        iv.setColorFilter(tintColor);

        setBackgroundBorder(rl.findViewById(R.id.module_form_select_container));

        addListener();
    }

    /**
     * mFieldValue is set only when the initial value matches an option; with no match it is left
     * untouched.
     */
    public void setDefaultValue() {
        String value = getValidDefaultValue(mInitPojoValue);
        if (value != null) {
            mSelectTextView.setText(value);
            mFieldValue = mInitPojoValue;
        }
    }

    /**
     * Unlike setDefaultValue, this always writes: with no matching option the text becomes empty
     * so the hint shows, and mFieldValue still reverts to the initial value. mSelectedPojo is
     * rebuilt as a new copy, so it never shares an object with mDefaultSelectedPojo.
     */
    public void resetValue() {
        String value = getValidDefaultValue(mInitPojoValue);
        mSelectTextView.setText(value);
        mFieldValue = mInitPojoValue;
        if (mDefaultSelectedPojo != null) {
            mSelectedPojo = new OptionsPojo(mDefaultSelectedPojo.label, mDefaultSelectedPojo.value, mDefaultSelectedPojo.freeText);
        }
    }

    /**
     * Returns the label of the first option whose value equals the argument, or null when the
     * argument is null or nothing matches, and records that option's index as a side effect. For
     * example, options ("Red","r") and ("Blue","b") with value "b" return "Blue" and set position
     * 1.
     */
    private String getValidDefaultValue(String value) {
        String ret = null;

        if (value != null)
            for (OptionsPojo option : mOptions) {
                if (value.equals(option.value)) {
                    setDefaultValuePosition(value);
                    ret = option.label;
                    break;
                }
            }

        return ret;

    }

    /**
     * Scans from the start, so with duplicate values the index of the first match is kept,
     * agreeing with the label chosen above.
     */
    private void setDefaultValuePosition(String value) {
        int i = 0;
        for (OptionsPojo option : mOptions) {
            if (value.equals(option.value)) {
                mDefaultvaluePosition = i;
                break;
            }
            i++;
        }
    }

    private void addListener() {
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mOptions != null) {

                    final IFormModule parent = mParent;
                    Ln.d("mDefaultSelectedPojo");

                    // Page index 4 is set on the parent before the list page is built and pushed.
                    parent.setCurrentPage(4);
                    final ListOptionsPage optionsPage = new ListOptionsPage(mId, (BaseFragment)parent, mSelectedPojo,
                        mFreeTextFieldPojo);

                    optionsPage.setListener(new FormListenerResponse() {

                        @Override
                        public void onCallback(OptionsPojo response) {
                            Ln.d("onCallback:" + response.label + ", " + response.value);
                            // Free-text responses show the typed value instead of a label.
                            mSelectTextView.setText((response.freeText) ? response.value : response.label);
                            mFieldValue = response.value;
                            // The page's own selectedItem is stored rather than the response, so
                            // it is what the page receives when it is reopened.
                            mSelectedPojo = optionsPage.selectedItem;

                            if (mDefaultSelectedPojo == null && mSelectedPojo != null) {
                                mDefaultSelectedPojo = new OptionsPojo(mSelectedPojo.label, mSelectedPojo.value,
                                    mSelectedPojo.freeText);

                            }

                            parent.onSelectCallback();
                        }
                    });

                    optionsPage.setData(mOptions, mMessages.getMessage("request_confirm"));
                    // The initial value's position is passed every time, even after the user has
                    // picked something else; the current pick travels separately as mSelectedPojo.
                    optionsPage.setDefaultValuePosition(mDefaultvaluePosition);
                    // The tag joins "select" with the module id; for example, module "42" gives
                    // "select42".
                    parent.pushListPage(optionsPage, "select" + mId, true);

                } else
                    Ln.e("options == null");
            }
        });
    }

}

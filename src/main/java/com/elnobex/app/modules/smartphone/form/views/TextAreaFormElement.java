/*
 * Multi-line text field built from a layout chosen by the constructor: either the default textarea
 * layout or a resource supplied by the caller. init colours the EditText, shows the placeholder as
 * a hint and fills in a non-empty value. resetValue restores the initial value.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;

public class TextAreaFormElement extends BaseFormElement {

    public EditText mEditText;
    public Context mContext;
    private int mLayout;

    public TextAreaFormElement(Context context, FormElementPojo field, String appTint) {
        super(context);

        mContext = context;
        mAppTint = appTint;
        mType = FormElementType.TEXTAREA;

        mLayout = R.layout.module_form_textarea_layout;

        mInitPojoValue = field.value;
        init(field);
        setContainerPadding();
    }

    /**
     * Lets a caller supply another layout; that layout must still contain the
     * module_form_textarea_input EditText that init looks up.
     */
    public TextAreaFormElement(Context context, FormElementPojo field, String appTint, int layout) {
        super(context);

        mContext = context;
        mAppTint = appTint;
        mType = FormElementType.TEXTAREA;

        mLayout = layout;
        init(field);
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        mIsRequiredValue = field.required;
        // mLayout is assigned in both constructors before init, so the right resource is inflated
        // here.
        RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(mLayout, this, true);

        setupElement(element, field);

        mEditText = (EditText)element.findViewById(R.id.module_form_textarea_input);
        mEditText.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
        mEditText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        setBackgroundBorder(mEditText);

        setValue(field);
    }

    /**
     * The hint is always set, but the text only when the value is non-null and non-empty, so an
     * empty value leaves any existing text in place.
     */
    public void setValue(FormElementPojo field) {
        mEditText.setHint(field.placeholder);
        if (field.value != null) {
            if (!field.value.equals("")) {
                mEditText.setText(field.value);
            }
        }
    }

    public void resetValue() {
        // Overwrites the user's input with the value stored at construction.
        mEditText.setText(mInitPojoValue);
    }

}

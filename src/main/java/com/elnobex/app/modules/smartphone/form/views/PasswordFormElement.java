/*
 * Masked text entry field: init inflates the password layout, shows the placeholder as a hint,
 * copies a non-empty initial value into the EditText and colours the text and hint from the tint.
 * resetValue restores the value captured in the constructor.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;

public class PasswordFormElement extends BaseFormElement{

    public EditText mEditText;

    public PasswordFormElement(Context context, FormElementPojo field, String appTint) {
        super(context);

        mContext = context;
        mAppTint = appTint;
        mType = FormElementType.PASSWORD;
        mInitPojoValue = field.value;
        init(field);
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_password_layout, this,true);

        setupElement(element, field);

        mEditText = (EditText)element.findViewById(R.id.module_form_text_input);
        mEditText.setHint(field.placeholder);

        // Only the empty string is skipped; a null value passes this check, and setText(null)
        // leaves the field empty.
        if (!"".equals(field.value)) {
            mEditText.setText(field.value);
        }

        mEditText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mEditText.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
        setBackgroundBorder(mEditText);
    }

    @Override
    public void resetValue() {
        // Replaces whatever the user typed with the constructor's value.
        mEditText.setText(mInitPojoValue);
    }

}

/*
 * Builds a themed text input for a form from a FormElementPojo. The constructor stores the context
 * and tint, inflates the layout, and fills in the hint and text. resetValue restores the value the
 * pojo had at construction.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;

public class TextFormElement extends BaseFormElement {
	public EditText mEditText;

	public TextFormElement(Context context, FormElementPojo field, String appTint) {
		super(context);

		// Context and tint must be set before init, because init reads mAppTint to color the text
		// and hint.
		mContext = context;
		mAppTint = appTint;
		mType = FormElementType.TEXT;
		this.mInitPojoValue = field.value;
		init(field);
		setContainerPadding();
	}

	protected void init(FormElementPojo field){
		mIsRequiredValue = field.required;
		RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_text_layout, this, true);
		mIsRequiredValue = field.required;
		setupElement(element, field);

		mEditText = (EditText) element.findViewById(R.id.module_form_text_input);

		setValue(field);

		mEditText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		mEditText.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));

		setBackgroundBorder(mEditText);
	}

	public void setValue(FormElementPojo field) {
		mEditText.setHint(field.placeholder);
		// An empty value leaves the field blank, so the placeholder hint shows.
		if(!"".equals(field.value)) {
			mEditText.setText(field.value);
		}
	}

	@Override
	public void resetValue() {
		mEditText.setText(mInitPojoValue);
	}
}

/*
 * A single themed checkbox form input whose text is the field label; it starts checked only when
 * the field's initial value is the string true. The constructor stores the tint and the initial
 * value before calling init, because init styles the box and sets its default state from them.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;

public class CheckboxFormElement extends BaseFormElement {

	public CheckBox mCheckBox;
	/**
	 * Holds the same context as the base class field, which this one hides.
	 */
	public Context mContext;

	public CheckboxFormElement(Context context, FormElementPojo field, String appTint) {

		super(context);
		mContext = context;
		mAppTint = appTint;
		mType = FormElementType.CHECKBOX;
		mInitPojoValue = field.value;

		init(field);

		setContainerPadding();
	}

	protected void init(FormElementPojo field) {

		RelativeLayout element = (RelativeLayout) this.getLocalInflater().inflate(R.layout.module_form_checkbox_single_layout, this, true);

		mIsRequiredValue = field.required;

		mCheckBox = (CheckBox) element.findViewById(R.id.module_form_checkbox);

		float scale = getResources().getDisplayMetrics().density;
		// Adds about 5dp of left padding between the box and its text, rounded to whole pixels: at
		// density 2.0, 5*2+0.5 gives 10px.
		mCheckBox.setPadding(mCheckBox.getPaddingLeft() + (int) (5 * scale + 0.5f), mCheckBox.getPaddingTop(), mCheckBox.getPaddingRight(), mCheckBox.getPaddingBottom());

		// The separate label row is hidden after setup because the checkbox's own text carries the
		// label.
		setupElement(element, field);
		((LinearLayout) findViewById(R.id.module_form_label_container)).setVisibility(View.GONE);

		mCheckBox.setText(field.label);

		setDefault();
		setCheckboxButton();
	}

	public void setDefault() {

		// se il valore iniziale è True spunto il checkbox

		mCheckBox.setChecked("true".equals(this.mInitPojoValue));

	}

	/**
	 * Picks the dark or light box drawable by tint key; any tint other than dark gets the light
	 * one.
	 */
	protected void setCheckboxButton() {

        if ("dark".equals(mAppTint)) {
        	mCheckBox.setButtonDrawable(R.drawable.checkbox_border_dark);
        }
        else {
        	mCheckBox.setButtonDrawable(R.drawable.checkbox_border_light);
        }
        mCheckBox.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}

}

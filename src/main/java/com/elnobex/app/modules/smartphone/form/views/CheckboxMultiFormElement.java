/*
 * A form input with one themed checkbox per option, whose checked options are joined into a single
 * string value. init builds the boxes in option order, so each box's child index is also its index
 * in mpOtions, and fillChecked relies on this to map checked boxes back to options. fillChecked
 * must be called to refresh mFieldValue, and resetChecked clears both the boxes and the value.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.util.ArrayList;

import roboguice.util.Ln;

public class CheckboxMultiFormElement extends BaseFormElement {

	private LinearLayout mCheckBoxContainer;
	/**
	 * Options shown as boxes, in the same order as the container's children.
	 */
	private ArrayList<OptionsPojo> mpOtions;

	public Context mContext;

	public CheckboxMultiFormElement(Context context, FormElementPojo field, String appTint) {

		super(context);
		mContext = context;
		mAppTint = appTint;
		mType = FormElementType.CHECKBOX_MULTI;
		mInitPojoValue = field.value;

		init(field);
		setContainerPadding();
	}

	@SuppressLint("NewApi")
	protected void init(FormElementPojo field) {

		RelativeLayout element = (RelativeLayout) this.getLocalInflater().inflate(R.layout.module_form_checkbox_multi_layout, this, true);

		setupElement(element, field);

		mIsRequiredValue = field.required;
		mpOtions = field.selectOptions;

		mCheckBoxContainer = (LinearLayout) element.findViewById(R.id.module_form_checkbox_container);

		// A transparent 3dp divider adds space between the boxes; it is set only on API 11 and
		// newer, where LinearLayout supports dividers.
		ShapeDrawable divider = new ShapeDrawable(new RectShape());
		divider.setIntrinsicHeight(ConvertDimesion.dpToPx(3, this.getResources()));
		divider.getPaint().setColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 11) {
			mCheckBoxContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			mCheckBoxContainer.setDividerDrawable(divider);
		}

		for (OptionsPojo option : mpOtions) {

			CheckBox cb = (CheckBox) getLocalInflater().inflate(R.layout.module_form_checkbox_layout, mCheckBoxContainer, false);
			cb.setText(option.label);

			float scale = getResources().getDisplayMetrics().density;
			// Uses the same rounded 5dp left padding as the single checkbox: at density 1.5, this
			// adds 8px.
			cb.setPadding(cb.getPaddingLeft() + (int) (5 * scale + 0.5f), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());

			setCheckboxButton(cb);
			mCheckBoxContainer.addView(cb);
		}
	}

	protected void setCheckboxButton(CheckBox checkBox) {

        if ("dark".equals(mAppTint)) {
        	checkBox.setButtonDrawable(R.drawable.checkbox_border_dark);
        } else {
        	checkBox.setButtonDrawable(R.drawable.checkbox_border_light);
        }
        checkBox.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}

	/**
	 * Joins the checked options with dashes, using labels when isEmail is true and values
	 * otherwise. With options a, b and c, and a and c checked, the loop builds a-c- and the trim
	 * gives a-c; with none checked, the value stays empty.
	 */
	public void fillChecked(boolean isEmail) {

		int cbCount = mCheckBoxContainer.getChildCount();
		this.mFieldValue = "";

		for (int i = 0; i < cbCount; ++i) {
			CheckBox cb = (CheckBox) mCheckBoxContainer.getChildAt(i);
			if (cb.isChecked()) {
				if (isEmail) {
					this.mFieldValue += mpOtions.get(i).label + "-";
				} else {
					this.mFieldValue += mpOtions.get(i).value + "-";
				}
			}
		}

		Ln.d("@@ fill checked: filled value:" + mFieldValue);

		// Drops the trailing dash only when something was added, so an empty value is never cut.
		if (!this.mFieldValue.equals("")) {
			mFieldValue = this.mFieldValue.substring(0, mFieldValue.length() - 1);
		}
	}

	/**
	 * Empties the value and unchecks every box, leaving the option data untouched.
	 */
	public void resetChecked() {

		this.mFieldValue = "";
		int cbCount = mCheckBoxContainer.getChildCount();
		for (int i = 0; i < cbCount; ++i) {
			CheckBox cb = (CheckBox) mCheckBoxContainer.getChildAt(i);
			cb.setChecked(false);
		}
	}

}

/*
 * Shared base for form input views. It holds an input's name, label, value and required flag, and
 * applies the themed label, subtitle and box styling. Subclasses set mAppTint in their constructor
 * and then call init, which inflates their layout and calls setupElement. Because setupElement
 * reads theme colors, mAppTint must be set before init runs. init, setContainerPadding and
 * resetValue do nothing here and exist for subclasses to override.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.richtext.RichTextView;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class BaseFormElement extends RelativeLayout {

	public String mFieldName;

	public String mFieldLabel;

	/**
	 * Collected value of the input; subclasses fill it, as CheckboxMultiFormElement does from its
	 * checked boxes.
	 */
	public String mFieldValue;

	public boolean mIsRequiredValue;
	protected String mFormElementId;
	public FormElementType mType;
	/**
	 * Value the input was built with, kept so the default state can be applied from it.
	 */
	protected String mInitPojoValue;
	/**
	 * Theme key passed to SettingsService to look up colors; the checkbox subclasses also compare
	 * it with dark.
	 */
	protected String mAppTint;
	@Inject
	protected SettingsService mSettings;
	protected Context mContext;

	@Inject
	protected MessagesService mMessages;

	/**
	 * Kind of input a view represents; each subclass sets its own kind in its constructor.
	 */
	public enum FormElementType {
		TEXT,
		TEXTAREA,
		SELECT,
		SELECT_LIST,
		CHECKBOX,
		CHECKBOX_MULTI,
		DATETIME,
		DATE,
		TIME,
		PASSWORD,

		STATIC_TEXT,
		IMAGE,
		GPS;
	}

	public BaseFormElement(Context context) {

		super(context);

		// Injection is skipped in the layout editor preview, where mSettings and mMessages stay
		// null.
		if (!isInEditMode()) {
			RoboGuice.injectMembers(context, this);
		}

		mContext = context;
	}

	protected LayoutInflater getLocalInflater() {

		final LayoutInflater localInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return localInflater;
	}

	/**
	 * Gives a view a rectangle filled with the theme box color and a 1dp border in the theme
	 * border color.
	 */
	protected void setBackgroundBorder(View v) {

		ViewUtils.setBackgroundCompat(v, new CustomShapeDrawable(new RectShape(), mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR), mSettings.getTintValue(mAppTint,
				TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, this.getResources())));
	}

	protected void setContainerPadding() {
	}

	protected void init(FormElementPojo field) {
	}

	public void resetValue() {
	}

	/**
	 * Copies the required flag, name and label from the field. It then shows the subtitle only
	 * when it is non-empty, and the label only when it is non-empty and not hidden. The element
	 * must contain the label container holding the label and subtitle views.
	 */
	protected void setupElement(RelativeLayout element, FormElementPojo field) {

		mIsRequiredValue = field.required;
		mFieldName = field.name;
		mFieldLabel = field.label;

		LinearLayout labelContainer = (LinearLayout) element.findViewById(R.id.module_form_label_container);
		TextView label = (TextView) labelContainer.findViewById(R.id.module_form_label);
		View subtitleView = labelContainer.findViewById(R.id.module_form_subtitle);

		if (field.subtitle != null && field.subtitle.length() > 0) {
			if (subtitleView instanceof TextView) {
				TextView subtitle = (TextView) subtitleView;
				subtitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
				subtitle.setText(field.subtitle);
			} else if (subtitleView instanceof RichTextView) {
				RichTextView subtitle = (RichTextView) subtitleView;
				subtitle.setText(field.subtitle);
			}
			subtitleView.setVisibility(View.VISIBLE);
		} else {
			subtitleView.setVisibility(View.GONE);
		}

		if (!field.hideLabel && field.label != null && field.label.length() > 0) {
			label.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
			// Required fields get a trailing asterisk, so the label Email becomes Email *.
			label.setText(field.label + (field.required ? " *" : ""));
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
	}

}

/*
 * Builds a price-list order form page. onCreateView inflates the layout and adds one widget per
 * FormElementPojo, chosen by its type string, then wires the submit button to the privacy
 * checkbox. On a button press, updateFormPojoWithFilledValues copies each widget's value back into
 * the pojo list by position and collects the labels of required fields left empty. Missing fields
 * raise an alert; otherwise the privacy check runs and buildBody's text goes to the parent
 * module's sendOrderMail. When the layout type is MULTI, updatedFormLayout shows one element at a
 * time, and isSendPage decides whether the privacy checkbox and send state apply.
 */
package com.elnobex.app.modules.smartphone.pricelist.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.form.FormModule.FormLayoutType;
import com.elnobex.app.modules.smartphone.form.pages.IFormPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.views.BaseFormElement;
import com.elnobex.app.modules.smartphone.form.views.BaseFormElement.FormElementType;
import com.elnobex.app.modules.smartphone.form.views.CheckboxFormElement;
import com.elnobex.app.modules.smartphone.form.views.CheckboxMultiFormElement;
import com.elnobex.app.modules.smartphone.form.views.DateTimeFormElement;
import com.elnobex.app.modules.smartphone.form.views.PasswordFormElement;
import com.elnobex.app.modules.smartphone.form.views.SelectFormElement;
import com.elnobex.app.modules.smartphone.form.views.SelectFormMultiElement;
import com.elnobex.app.modules.smartphone.form.views.StaticTextFormElement;
import com.elnobex.app.modules.smartphone.form.views.TextAreaFormElement;
import com.elnobex.app.modules.smartphone.form.views.TextFormElement;
import com.elnobex.app.modules.smartphone.pricelist.PricelistModule;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistFormPojo;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.SpannedTextUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class PricelistFormPage extends BasePage implements IFormPage {
	protected PricelistFormPojo mFormPojo;

	protected CheckPrivacyPojo mPrivacy;
	protected PricelistModule mParent;
	protected LayoutInflater localInflater;
	public Button mButton;
	protected CheckBox mPrivacyCheck;
	protected LinearLayout mFormElementLayout;

	protected View mPage;

	protected FormLayoutType mLayoutType;
	protected String mTextSubmit;

	private List<View> mInputFieldsView;

	/**
	 * In MULTI layout this is the pojo-list index of the element on screen, and it is the index
	 * its value is written back to.
	 */
	public int mCurrentPageNumber;
	/**
	 * isSendPage compares the current page with this value to detect the last page of a multi-page
	 * form.
	 */
	public int mMaxPageNumber;

	/**
	 * privacy must be non-null, because its enabled flag is overwritten with the form's own
	 * privacy setting. The parent must be a PricelistModule, or the cast throws
	 * ClassCastException.
	 */
	public PricelistFormPage(Context context, String moduleId,
			PricelistFormPojo formPojo, BaseFragment parent,
			CheckPrivacyPojo privacy) {
		super(parent);
		setElements(formPojo);
		mParent = (PricelistModule) parent;
		mId = moduleId;
		mContext = context;
		mLayoutType = FormLayoutType.SINGLE;
		mPrivacy = privacy;
		mPrivacy.enabled = formPojo.mPrivacy;
	}

	/**
	 * NewApi lint is suppressed for setShowDividers and setDividerDrawable, which need API level
	 * 11.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		localInflater = null;
		// With no container there is no container context to load settings from, so the caller's
		// inflater is used as is.
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			localInflater = inflater;
		}

		mPage = localInflater.inflate(
				R.layout.module_form_main_page_layout, container, false);

		mFormElementLayout = (LinearLayout) mPage
				.findViewById(R.id.module_form_layout);

		// Form widgets are added before the divider is configured, and the divider only affects
		// spacing between children.
		createSingleFormList();
		// A transparent 9dp rectangle, shown only between children, spaces the elements without
		// drawing a visible line.
		mFormElementLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		ShapeDrawable divider = new ShapeDrawable(new RectShape());
		divider.setIntrinsicHeight(ConvertDimesion.dpToPx(9, getResources()));
		divider.getPaint().setColor(Color.TRANSPARENT);
		mFormElementLayout.setDividerDrawable(divider);
		mButton = (Button) mPage.findViewById(R.id.module_form_button);
		mPrivacyCheck = (CheckBox) mPage.findViewById(R.id.module_form_privacy);

		// The app color is only the default here: checkPrivacy may immediately gray out and
		// disable the button.
		mButton.setBackgroundColor(mAppColor);

		checkPrivacy(isSendPage());

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pressFormButton();
			}
		});

		// When privacy is enabled the button starts disabled, so ticking this box is the only way
		// to make it usable again.
		mPrivacyCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							mButton.setBackgroundColor(mAppColor);
							mButton.setEnabled(true);
						} else {
							mButton.setEnabled(false);
							mButton.setBackgroundColor(Color.GRAY);
						}

					}
				});

		setSpaceCheckBox();
		setTint();

		return mPage;
	}

	public void setElements(PricelistFormPojo formPojo) {
		mFormPojo = formPojo;
		mTextSubmit = formPojo.mTextSubmit;
	}

	/**
	 * Children are added in list order, so child i matches list index i only when every element
	 * has a type that addInputField recognizes.
	 */
	protected void createSingleFormList() {
		ArrayList<FormElementPojo> elements = mFormPojo.formElementPojoList;
		for (FormElementPojo field : elements) {
			addInputField(field);
		}
	}

	/**
	 * This has no effect before onCreateView has run (mPage is null). inputFieldNumber must be a
	 * valid index into formPojo's list, or get throws IndexOutOfBoundsException.
	 */
	public void updatedFormLayout(int inputFieldNumber,
			PricelistFormPojo formPojo) {
		if (mPage != null) {
			mFormElementLayout.removeAllViews();
			setElements(formPojo);
			mCurrentPageNumber = inputFieldNumber;
			addInputField(formPojo.formElementPojoList.get(inputFieldNumber));

			checkPrivacy(isSendPage());
		}
	}

	/**
	 * Check if privacy is activated to show or not the checkbox
	 * 
	 * @param sendPage
	 */
	protected void checkPrivacy(boolean sendPage) {
		// On the send page with privacy enabled, the privacy text is parsed from HTML with
		// clickable links, and the button is grayed and disabled until the box is ticked. Off the
		// send page the checkbox is hidden, and both branches set the same button label.
		if (sendPage) {
			if (mPrivacy.enabled) {
				mPrivacyCheck.setMovementMethod(LinkMovementMethod
						.getInstance());
				mPrivacyCheck.setText(SpannedTextUtils.trim(Html
						.fromHtml(mPrivacy.text)));
				mPrivacyCheck.setVisibility(View.VISIBLE);
				mPrivacyCheck.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.TEXT_COLOR));

				mButton.setBackgroundColor(Color.GRAY);
				mButton.setEnabled(false);
			} else {
				mPrivacyCheck.setVisibility(View.GONE);
			}
			mButton.setText(mMessages.getMessage("pricelist_form_send_button"));

		} else {
			mPrivacyCheck.setVisibility(View.GONE);
			mButton.setText(mMessages.getMessage("pricelist_form_send_button"));
		}
	}

	/**
	 * Type strings are matched exactly and case-sensitively; any other type adds no view. "select"
	 * uses the multi-select widget with a padding flag from isListHasPadding, and the three
	 * date/time types share one widget class in different modes.
	 */
	protected void addInputField(FormElementPojo field) {
		String type = field.type;

		if (type.equals("text")) {
			mFormElementLayout.addView(new TextFormElement(mContext, field,
					mAppTint));
		} else if (type.equals("statictext")) {
			mFormElementLayout.addView(new StaticTextFormElement(mContext,
					field, mAppTint));
		} else if (type.equals("textarea")) {
			mFormElementLayout.addView(new TextAreaFormElement(mContext, field,
					mAppTint));
		} else if (type.equals("password")) {
			mFormElementLayout.addView(new PasswordFormElement(mContext, field,
					mAppTint));
		} else if (type.equals("select")) {
			mFormElementLayout.addView(new SelectFormMultiElement(mContext,
					field, mAppTint, this, isListHasPadding()));
		} else if (type.equals("checkbox")) {
			mFormElementLayout.addView(new CheckboxFormElement(mContext, field,
					mAppTint));
		} else if (type.equals("checkboxlist")) {
			mFormElementLayout.addView(new CheckboxMultiFormElement(mContext,
					field, mAppTint));
		} else if (type.equals("datetime")) {
			mFormElementLayout.addView(new DateTimeFormElement(mContext, field,
					mAppTint, FormElementType.DATETIME));
		} else if (type.equals("date")) {
			mFormElementLayout.addView(new DateTimeFormElement(mContext, field,
					mAppTint, FormElementType.DATE));
		} else if (type.equals("time")) {
			mFormElementLayout.addView(new DateTimeFormElement(mContext, field,
					mAppTint, FormElementType.TIME));
		}
	}

	/**
	 * Values are copied into the pojo before validation, so they are stored even when the alert
	 * blocks sending. The keyboard is hidden before the privacy check, so a privacy alert appears
	 * without it.
	 */
	protected void pressFormButton() {

		ArrayList<String> requiredValueNotFilledList = this
				.updateFormPojoWithFilledValues();

		if (requiredValueNotFilledList.size() > 0) {
			alert(this.getRequiredFieldMessage(requiredValueNotFilledList));
		} else {
			ViewUtils.hideSoftInput(mButton);
			if (this.alertPrivacy(mMessages
					.getMessage("privacy_not_accepted_warning"))) {
				mParent.sendOrderMail(buildBody().toString());
			}
		}

	}

	/**
	 * Give the required field Message depending on the number of field required
	 * not filled
	 * 
	 * @param requiredValueNotFilledList
	 * @return the list of field required not set
	 */

	private String getRequiredFieldMessage(
			ArrayList<String> requiredValueNotFilledList) {
		// MULTI layout gives a generic message. Otherwise the labels are joined, so ["Name",
		// "Email"] produces the form_fields_not_set text followed by "\n(Name, Email)".
		String message;
		if (mLayoutType == FormLayoutType.MULTI) {
			message = mMessages.getMessage("form_field_not_set");
		} else {
			String fields = "\n(";
			int i = 0;
			for (String s : requiredValueNotFilledList) {
				if (i > 0)
					fields += ", ";
				fields += s;
				i++;
			}
			message = mMessages.getMessage("form_fields_not_set") + fields
					+ ")";
		}
		return message;
	}

	/**
	 * Update the FormPojo filling the form field from the field gave by the
	 * user
	 * 
	 * @return List of String label required not filled
	 */
	public ArrayList<String> updateFormPojoWithFilledValues() {

		// The null return happens only before onCreateView has created the layout; pressFormButton
		// is reached only through the button, after the view exists.
		if (mFormElementLayout == null) {
			return null;
		}

		ArrayList<String> requiredValueNotFilledList = new ArrayList<String>();
		String requiredValueNotFilled;
		int childCount = mFormElementLayout.getChildCount();

		// In SINGLE layout, child i is written back to list index i. In MULTI layout, the only
		// child at position 0 is written back to mCurrentPageNumber.
		if (mLayoutType == FormLayoutType.SINGLE) {
			for (int i = 0; i < childCount; i++) {
				requiredValueNotFilled = updatedFormPojoValue(i,
						(BaseFormElement) mFormElementLayout.getChildAt(i));
				if (requiredValueNotFilled != null) {
					requiredValueNotFilledList.add(requiredValueNotFilled);
				}
			}
		} else {

			requiredValueNotFilled = updatedFormPojoValue(mCurrentPageNumber,
					(BaseFormElement) mFormElementLayout.getChildAt(0));
			if (requiredValueNotFilled != null) {
				requiredValueNotFilledList.add(requiredValueNotFilled);
			}
		}

		return requiredValueNotFilledList;
	}

	/**
	 * Show Alert if privacy is enabled and not checked Then return true if
	 * privacy is checked
	 * 
	 * @param errorMessage
	 * @return true or false depending if alert came out
	 */
	private boolean alertPrivacy(String errorMessage) {
		// Returns true whenever privacy is disabled, so sending then depends only on the
		// required-field check.
		if (mPrivacy.enabled && !mPrivacyCheck.isChecked()) {
			alert(errorMessage);
			return false;
		}
		return true;
	}

	/**
	 * Show an simple OK Alert with a message
	 * 
	 * @param alerte
	 */
	private void alert(String alerte) {
		DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
				.setMessage(alerte).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * If form is in multiform must check current page
	 * 
	 * @return true if it's the send page and not a field page
	 */
	protected boolean isSendPage() {
		// SINGLE layout always counts as the send page. In MULTI layout, for example, with
		// mMaxPageNumber 3 only mCurrentPageNumber 3 qualifies.
		return mLayoutType == FormLayoutType.SINGLE
				|| mCurrentPageNumber == mMaxPageNumber;
	}

	/**
	 * Update the FormPojo field given a FormElement
	 * 
	 * @param index
	 *            of Element
	 * @param formElement
	 * @return The label of field if it's required and wasn't set by the user
	 */
	private String updatedFormPojoValue(int index, BaseFormElement formElement) {

		// getChildAt returns null for an empty layout, so an empty multi page reports nothing and
		// writes nothing.
		if (formElement == null) {
			return null;
		}

		String requiredValueNotFilled = null;
		String value = "";

		// A checkbox yields "true" or "false", both non-empty, so a required single checkbox never
		// fails the required check. STATIC_TEXT keeps value "", which is still written to the pojo
		// below. The default branch treats every remaining element type as a date/time element.
		switch (formElement.mType) {
		case TEXT:
			TextFormElement t = (TextFormElement) formElement;
			value = t.mEditText.getText().toString();
			requiredValueNotFilled = checkRequiredValue(t.mIsRequiredValue, t
					.mEditText.getText().toString(), t.mFieldLabel);
			break;
		case PASSWORD:
			PasswordFormElement p = (PasswordFormElement) formElement;
			value = p.mEditText.getText().toString();
			requiredValueNotFilled = checkRequiredValue(p.mIsRequiredValue, p
					.mEditText.getText().toString(), p.mFieldLabel);
			break;
		case TEXTAREA:
			TextAreaFormElement tA = (TextAreaFormElement) formElement;
			value = tA.mEditText.getText().toString();
			requiredValueNotFilled = checkRequiredValue(tA.mIsRequiredValue,
					value, tA.mFieldLabel);
			break;
		case CHECKBOX:
			CheckboxFormElement cb = (CheckboxFormElement) formElement;
			if (cb.mCheckBox.isChecked()) {
				value = "true";
			} else {
				value = "false";
			}
			requiredValueNotFilled = checkRequiredValue(cb.mIsRequiredValue,
					cb.mCheckBox.isChecked() + "", cb.mFieldLabel);
			break;
		case CHECKBOX_MULTI:
			CheckboxMultiFormElement cbM = (CheckboxMultiFormElement) formElement;
			cbM.fillChecked(true);
			value = cbM.mFieldValue;

			requiredValueNotFilled = checkRequiredValue(cbM.mIsRequiredValue,
					value, cbM.mFieldLabel);
			break;
		case SELECT:
			SelectFormElement s = (SelectFormElement) formElement;
			value = s.mFieldValue;
			requiredValueNotFilled = checkRequiredValue(s.mIsRequiredValue,
					value, s.mFieldLabel);
			break;
		case SELECT_LIST:
			SelectFormMultiElement sL = (SelectFormMultiElement) formElement;
			value = sL.mFieldValue;
			requiredValueNotFilled = checkRequiredValue(sL.mIsRequiredValue,
					value, sL.mFieldLabel);
			break;
		case STATIC_TEXT:
			break;
		default:
			DateTimeFormElement d = (DateTimeFormElement) formElement;
			value = (String) d.mDateTimeValue.getText();
			requiredValueNotFilled = checkRequiredValue(d.mIsRequiredValue,
					value, d.mFieldLabel);
			break;
		}
		Ln.d("add to body " + formElement.mFieldName + "/" + value);
		// index must be valid for the pojo list; this is where the form's values are stored for
		// buildBody.
		mFormPojo.formElementPojoList.get(index).value = value;

		return requiredValueNotFilled;
	}

	/**
	 * Returns the label only when the field is required and its value is null or empty. For
	 * example, (true, "", "Qty") gives "Qty", while (false, "", "Qty") gives null.
	 */
	private String checkRequiredValue(boolean requiredValue,
			String elementValue, String fieldLabel) {
		if (requiredValue
				&& (elementValue == null || elementValue.length() == 0)) {
			return fieldLabel;
		}
		return null;
	}

	/**
	 * Check each field of the form if it isn't null or empty
	 * 
	 * @return true if are valid
	 */
	protected boolean checkIfInputAreValid() {
		// Each pass overwrites isValid, so the result reflects only the last view in the list, and
		// an empty list gives false.
		boolean isValid = false;

		for (View view : mInputFieldsView) {
			if (!"".equals(((TextView) view).getText())) {
				isValid = true;
			} else {
				isValid = false;
			}
		}
		return isValid;
	}

	protected void setSpaceCheckBox() {
		// add a space between the checkbox and the privacy label (10dp)
		float scale = getResources().getDisplayMetrics().density;

		// The extra padding is 10dp converted to pixels and rounded. At density 2.0, 10 * 2.0 +
		// 0.5 = 20.5, which truncates to 20px.
		mPrivacyCheck.setPadding(
				mPrivacyCheck.getPaddingLeft() + (int) (10 * scale + 0.5f),
				mPrivacyCheck.getPaddingTop(),
				mPrivacyCheck.getPaddingRight(),
				mPrivacyCheck.getPaddingBottom());
	}

	protected void setTint() {
		// Any tint other than "dark", including null, gets the light checkbox drawable.
		if ("dark".equals(mAppTint)) {
			mPrivacyCheck.setButtonDrawable(R.drawable.checkbox_border_dark);
		} else {
			mPrivacyCheck.setButtonDrawable(R.drawable.checkbox_border_light);
		}
	}

	/**
	 * Method to check if the page list must be with padding or not
	 */
	protected boolean isListHasPadding() {
		// True only on the send page with privacy enabled. Select widgets read this when they are
		// created, so it follows the state at the time of addInputField.
		return !this.isSendPage() || !mPrivacy.enabled ? false : true;
	}

	@Override
	public Button getButton() {
		return mButton;
	}

	/**
	 * Build the mail body to send with all filled field by user
	 * 
	 * @return StringBuffer for build the body
	 */
	private StringBuffer buildBody() {
		// Static text elements are skipped, and a null value is printed as empty. An element
		// labelled "Qty" with value "2" adds "Qty: 2\n\n". The buffer's initial capacity is the
		// element count, and it grows as needed.
		ArrayList<FormElementPojo> fieldList = mFormPojo.formElementPojoList;
		StringBuffer bodyStream = new StringBuffer(fieldList.size());

		for (FormElementPojo element : fieldList) {
			if (!"statictext".equals(element.type)) {
				String value = element.value;
				if (value == null || value ==""){
					value = "";
				}
				bodyStream.append(element.label + ": " + value + "\n\n");
			}
		}
		return bodyStream;
	}
}

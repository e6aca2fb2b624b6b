/*
 * Builds a form screen from a FormPojo, either every field at once in the SINGLE layout or one
 * field per step in any other layout, and turns the button press into a next-step or send request
 * to the parent IFormModule. onCreateView inflates the layout for the layout type, adds a view per
 * field through addInputField, and sets up the button and privacy checkbox; checkPrivacy picks the
 * button text and enabled state from isSendPage. On a press, updateFormPojoWithFilledValues copies
 * each shown view's value into the pojo's element list and collects the labels of empty required
 * fields, which stop progress with an alert. The parent moves between steps through
 * updatedFormLayout, and mMaxPageNumber must be set from outside for the last step to be
 * recognised.
 */
package com.elnobex.app.modules.smartphone.form.pages;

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
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.events.OnButtonSendClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnChangePageClickedEvent;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.modules.smartphone.form.views.BaseFormElement;
import com.elnobex.app.modules.smartphone.form.views.CheckboxFormElement;
import com.elnobex.app.modules.smartphone.form.views.CheckboxMultiFormElement;
import com.elnobex.app.modules.smartphone.form.views.DateTimeFormElement;
import com.elnobex.app.modules.smartphone.form.views.GPSFormElement;
import com.elnobex.app.modules.smartphone.form.views.PasswordFormElement;
import com.elnobex.app.modules.smartphone.form.views.SelectFormElement;
import com.elnobex.app.modules.smartphone.form.views.SelectFormMultiElement;
import com.elnobex.app.modules.smartphone.form.views.StaticTextFormElement;
import com.elnobex.app.modules.smartphone.form.views.TextAreaFormElement;
import com.elnobex.app.modules.smartphone.form.views.TextFormElement;
import com.elnobex.app.modules.smartphone.form.views.UploadFormElement;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.SpannedTextUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class FormPage extends BasePage implements IFormPage {

    /**
     * The single action button: it shows the 'form_next' message on earlier steps and the submit
     * text on the send page; getButton returns it.
     */
    public Button mButton;
    /**
     * Index of the last step in step-by-step mode; nothing here assigns it, so it stays 0 unless
     * the owner sets it, which makes step 0 the send page.
     */
    public int mMaxPageNumber;
    /**
     * Form definition; its element values are overwritten with the on-screen values each time the
     * button is pressed.
     */
    protected FormPojo mFormPojo;
    /**
     * Button label for the send page, copied from the pojo by setElements.
     */
    protected String mTextSubmit;
    protected IFormModule mParent;
    /**
     * Its enabled flag decides whether the checkbox is shown and must be ticked before sending.
     */
    protected CheckPrivacyPojo mPrivacy;
    /**
     * Passed to CheckboxMultiFormElement.fillChecked when its value is read; stays false when the
     * second constructor is used.
     */
    private boolean mIsEmail;
    protected FormModule.FormLayoutType mLayoutType;
    private List<View> mInputFieldsView;

    /**
     * Index of the field shown in step-by-step mode; it is also the slot in formElementPojoList
     * that receives the value read back.
     */
    public int mCurrentPageNumber;

    /**
     * Holds one child view per shown field; in SINGLE mode child i is read back into element i, so
     * the children follow the element list order.
     */
    protected LinearLayout mFormElementLayout;
    protected CheckBox mPrivacyCheck;
    protected View mPage;
    protected LayoutInflater localInflater;


    /* ************************************
	 * 
	 * 				implementation
	 * 
	 **************************************/

    public FormPage(Context context, String moduleId, BaseFragment parent, FormModule.FormLayoutType layoutType, CheckPrivacyPojo privacy, boolean isEmail) {
        super(parent);
        mParent = (IFormModule) parent;
        mId = moduleId;
        mContext = context;
        mPrivacy = privacy;
        mIsEmail = isEmail;
        mLayoutType = layoutType;
        mCurrentPageNumber = 0;
    }

    /**
     * Stores the elements at once; mIsEmail keeps its default false and mCurrentPageNumber its
     * default 0.
     */
    public FormPage(Context context, String moduleId, FormPojo formPojo, BaseFragment parent, FormModule.FormLayoutType layoutType, CheckPrivacyPojo privacy) {
        super(parent);
        setElements(formPojo);
        mParent = (IFormModule) parent;
        mId = moduleId;
        mContext = context;
        mLayoutType = layoutType;
        mPrivacy = privacy;
    }

    /**
     * NewApi is suppressed for the LinearLayout divider calls below, which need API level 11.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        localInflater = null;
        // With a container, loadSettings supplies the inflater for that context; otherwise the
        // given inflater is used.
        if (container != null)
            localInflater = loadSettings(inflater, container.getContext());
        else
            localInflater = inflater;
        // SINGLE adds every field; any other type adds only the first one, and later steps arrive
        // through updatedFormLayout. That branch needs at least one element, since get(0) throws
        // on an empty list.
        if (mLayoutType == FormModule.FormLayoutType.SINGLE) {
            mPage = localInflater.inflate(R.layout.module_form_main_page_layout, container, false);

            mFormElementLayout = (LinearLayout) mPage.findViewById(R.id.module_form_layout);
            createSingleFormList();
        } else {
            mPage = localInflater.inflate(R.layout.module_form_main_page_multi_layout2, container, false);

            mFormElementLayout = (LinearLayout) mPage.findViewById(R.id.module_form_layout);
            addInputField(mFormPojo.formElementPojoList.get(0));
        }

        // A transparent 9 dp divider between children only works as spacing between fields;
        // SHOW_DIVIDER_MIDDLE adds none before the first or after the last.
        mFormElementLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        ShapeDrawable divider = new ShapeDrawable(new RectShape());
        divider.setIntrinsicHeight(ConvertDimesion.dpToPx(9, getResources()));
        divider.getPaint().setColor(Color.TRANSPARENT);/* transparent color */

        mFormElementLayout.setDividerDrawable(divider);

        mButton = (Button) mPage.findViewById(R.id.module_form_button);
        mPrivacyCheck = (CheckBox) mPage.findViewById(R.id.module_form_privacy);
        // The button starts in the app color; checkPrivacy below may turn it gray and disabled on
        // the send page.
        mButton.setBackgroundColor(mAppColor);

        // Has to run after mButton and mPrivacyCheck are looked up, because it changes both.
        checkPrivacy(isSendPage());

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pressFormButton();
            }
        });

        // Ticking enables the button in the app color; unticking calls disablePrivacyCheck, which
        // grays and disables it again.
        mPrivacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mButton.setBackgroundColor(mAppColor);
                    mButton.setEnabled(true);
                } else {
                    disablePrivacyCheck();
                }
            }
        });
        // Set space for check box text
        setSpaceCheckBox();
        setTint();
        return mPage;
    }

    /**
     * Used by resetValue: with privacy enabled the checkbox is shown unticked and the button is
     * gray and disabled; otherwise only the checkbox is hidden and the button is left as it is.
     */
    protected void resetPrivacyCheck() {

        if (mPrivacy.enabled) {
            mPrivacyCheck.setVisibility(View.VISIBLE);
            mButton.setEnabled(false);
            mButton.setBackgroundColor(Color.GRAY);
            mPrivacyCheck.setChecked(false);
        } else {
            mPrivacyCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Same button and checkbox changes as resetPrivacyCheck, but the checkbox visibility is left
     * alone.
     */
    protected void disablePrivacyCheck() {
        mButton.setEnabled(false);
        mButton.setBackgroundColor(Color.GRAY);
        mPrivacyCheck.setChecked(false);
    }

    /**
     * Only stores the pojo and the submit text; no views are rebuilt, which happens in
     * onCreateView or updatedFormLayout.
     */
    public void setElements(FormPojo formPojo) {
        mFormPojo = formPojo;
        mTextSubmit = formPojo.mTextSubmit;
    }

    /**
     * Adds the fields in list order, so child i belongs to element i for the read-back.
     */
    protected void createSingleFormList() {
        ArrayList<FormElementPojo> elements = mFormPojo.formElementPojoList;
        for (FormElementPojo field : elements) {
            addInputField(field);
        }
    }

    /**
     * Shows the field at the given position of the form pojo in place of the current one.
     */
    public void updatedFormLayout(int inputFieldNumber, FormPojo formPojo) {
        // Does nothing before onCreateView has inflated the page. Replaces the shown field with
        // element inputFieldNumber of the given pojo, then updates the button for that step: with
        // mMaxPageNumber 3, step 3 shows the submit text and privacy box, while steps 0 to 2 show
        // 'next'.
        if (mPage != null) {
            // add the new field in mFormElementLayout;
            mFormElementLayout.removeAllViews();
            setElements(formPojo);
            mCurrentPageNumber = inputFieldNumber;
            addInputField(formPojo.formElementPojoList.get(inputFieldNumber));
            checkPrivacy(isSendPage());
        }
    }

    protected void checkPrivacy(boolean sendPage) {
        // On the send page the button gets mTextSubmit and, with privacy enabled, the HTML privacy
        // text is shown with tappable links while the button stays gray and disabled until the box
        // is ticked. On earlier steps the box is hidden and the button is enabled with the
        // 'form_next' message.
        if (sendPage) {
            if (mPrivacy.enabled) {
                mPrivacyCheck.setMovementMethod(LinkMovementMethod.getInstance());
                mPrivacyCheck.setText(SpannedTextUtils.trim(Html.fromHtml(mPrivacy.text)));
                mPrivacyCheck.setVisibility(View.VISIBLE);
                mPrivacyCheck.setTextColor(
                        mSettings.getTintValue(mAppTint,
                                TintThemeParam.TEXT_COLOR));
                mButton.setBackgroundColor(Color.GRAY);
                mButton.setEnabled(false);
            } else {
                mPrivacyCheck.setVisibility(View.GONE);
            }
            mButton.setText(mTextSubmit);
        } else {
            mPrivacyCheck.setVisibility(View.GONE);
            mButton.setBackgroundColor(mAppColor);
            mButton.setEnabled(true);
            mButton.setText(mMessages.getMessage("form_next"));
        }
    }

    /**
     * @param field created new field
     */
    protected void addInputField(FormElementPojo field) {
        // Maps the type string to one view through case-sensitive equals; a type that is not
        // listed adds no view, and a null type throws NullPointerException.
        String type = field.type;

        if (type.equals("text")) {
            mFormElementLayout.addView(new TextFormElement(
                    mContext,
                    field,
                    mAppTint));
        }
        // 'text' is tested in its own if, so it then runs through this chain too, where no branch
        // matches, and still gets exactly one view.
        if (type.equals("image")) {
            mFormElementLayout.addView(new UploadFormElement(
                    mContext,
                    field,
                    mAppTint,
                    mParent, mId));
        } else if (type.equals("statictext")) {
            mFormElementLayout.addView(new StaticTextFormElement(
                    mContext,
                    field,
                    mAppTint));
        } else if (type.equals("textarea")) {
            mFormElementLayout.addView(new TextAreaFormElement(
                    mContext,
                    field,
                    mAppTint));
        } else if (type.equals("password")) {
            mFormElementLayout.addView(
                    new PasswordFormElement(
                            mContext,
                            field,
                            mAppTint));
        } else if (type.equals("select")) {
            // select and emailselection get the same views: SINGLE uses SelectFormElement with the
            // module id and parent, and other layouts use SelectFormMultiElement with this page
            // and the flag from isListHasPadding.
            if (mLayoutType == FormModule.FormLayoutType.SINGLE) {
                mFormElementLayout.addView(
                        new SelectFormElement(
                                mContext,
                                field,
                                mAppTint,
                                mId,
                                mParent));
            } else {
                mFormElementLayout.addView(
                        new SelectFormMultiElement(
                                mContext,
                                field,
                                mAppTint,
                                this,
                                isListHasPadding()));
            }
        } else if (type.equals("emailselection")) {
            if (mLayoutType == FormModule.FormLayoutType.SINGLE) {
                mFormElementLayout.addView(
                        new SelectFormElement(
                                mContext,
                                field,
                                mAppTint,
                                mId,
                                mParent));
            } else {
                mFormElementLayout.addView(
                        new SelectFormMultiElement(
                                mContext,
                                field,
                                mAppTint,
                                this,
                                isListHasPadding()));
            }
        } else if (type.equals("checkbox")) {
            mFormElementLayout.addView(
                    new CheckboxFormElement(
                            mContext,
                            field,
                            mAppTint));
        } else if (type.equals("gps")) {
            mFormElementLayout.addView(
                    new GPSFormElement(
                            mContext,
                            field,
                            mAppTint));
        } else if (type.equals("checkboxlist")) {
            mFormElementLayout.addView(
                    new CheckboxMultiFormElement(
                            mContext,
                            field,
                            mAppTint));

        } else if (type.equals("datetime")) {
            // datetime, date and time share DateTimeFormElement and differ only in the element
            // type passed.
            mFormElementLayout.addView(
                    new DateTimeFormElement(
                            mContext,
                            field,
                            mAppTint,
                            BaseFormElement.FormElementType.DATETIME));
        } else if (type.equals("date")) {
            mFormElementLayout.addView(
                    new DateTimeFormElement(
                            mContext,
                            field,
                            mAppTint,
                            BaseFormElement.FormElementType.DATE));
        } else if (type.equals("time")) {
            mFormElementLayout.addView(
                    new DateTimeFormElement(
                            mContext,
                            field,
                            mAppTint,
                            BaseFormElement.FormElementType.TIME));
        }
    }

    /**
     * Reads the values back first, so the pojo that is sent or passed to the next step holds what
     * is on screen. Any empty required field shows an alert and stops here; otherwise the keyboard
     * is hidden, the send page sends only if alertPrivacy passes, and earlier steps ask the parent
     * for the NEXT step.
     */
    protected void pressFormButton() {
        Ln.d("@@pressFormButton button mPageNumber = " + mCurrentPageNumber);
        // Not null here, because the button only exists once onCreateView has set
        // mFormElementLayout.
        ArrayList<String> requiredValueNotFilledList = updateFormPojoWithFilledValues();
        if (requiredValueNotFilledList.size() > 0) {
            alert(getRequiredFieldMessage(requiredValueNotFilledList));
        } else {
            ViewUtils.hideSoftInput(mButton);
            if (isSendPage()) {
                if (alertPrivacy(mMessages.getMessage("privacy_not_accepted_warning"))) {
                    mParent.onButtonSendClicked(new OnButtonSendClickedEvent(mId, mFormPojo.formElementPojoList, mLayoutType), mCurrentPageNumber);
                }
            } else {
                mParent.onChangePage(new OnChangePageClickedEvent(mId, mCurrentPageNumber, OnChangePageClickedEvent.PageDirection.NEXT, mFormPojo));
            }
        }
    }

    /**
     * MULTI shows one generic message, since only one field is on screen; other layouts list the
     * labels in brackets. With labels Name and Email, the 'form_fields_not_set' text is followed
     * by a new line and '(Name, Email)'.
     */
    private String getRequiredFieldMessage(ArrayList<String> requiredValueNotFilledList) {
        String message;
        if (mLayoutType == FormModule.FormLayoutType.MULTI) {
            message = mMessages.getMessage("form_field_not_set");
        } else {
            String fields = "\n(";
            int i = 0;
            for (String s : requiredValueNotFilledList) {
                if (i > 0) {
                    fields += ", ";
                }
                fields += s;
                i++;
            }
            message = mMessages.getMessage("form_fields_not_set") + fields + ")";
        }
        return message;
    }

    /**
     * @return null if there is no form layout, otherwise the labels of the required fields left empty
     */
    public ArrayList<String> updateFormPojoWithFilledValues() {
        ArrayList<String> requiredValueNotFilledList = null;
        if (mFormElementLayout != null) {
            requiredValueNotFilledList = new ArrayList<String>();
            int childCount = mFormElementLayout.getChildCount();
            if (mLayoutType == FormModule.FormLayoutType.SINGLE) {
                for (int i = 0; i < childCount; i++) {
                    String requiredValueNotFilled = updatedFormPojoValue(i, (BaseFormElement) mFormElementLayout.getChildAt(i));
                    if (requiredValueNotFilled != null) {
                        requiredValueNotFilledList.add(requiredValueNotFilled);
                    }
                }
            } else {
                // If the step shows no view, getChildAt returns null and updatedFormPojoValue
                // writes nothing.
                String requiredValueNotFilled = updatedFormPojoValue(mCurrentPageNumber, (BaseFormElement) mFormElementLayout.getChildAt(0));
                if (requiredValueNotFilled != null) {
                    requiredValueNotFilledList.add(requiredValueNotFilled);
                }
            }
        }
        return requiredValueNotFilledList;
    }

    /**
     * Returns true when privacy is off or the box is ticked; otherwise shows the message and
     * returns false, which stops the send in pressFormButton.
     */
    private boolean alertPrivacy(String message) {
        boolean accepted = false;
        if (mPrivacy.enabled && !mPrivacyCheck.isChecked()) {
            alert(message);
            accepted = false;
        } else {
            accepted = true;
        }
        return accepted;
    }

    /**
     * A message dialog whose fixed 'OK' button only dismisses it.
     */
    private void alert(String message) {
        DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
                .setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * SINGLE is always the send page; in other modes only the step equal to mMaxPageNumber is.
     * With a maximum of 2, steps 0 and 1 show 'next' and step 2 submits.
     */
    protected boolean isSendPage() {
        return (mLayoutType == FormModule.FormLayoutType.SINGLE || mCurrentPageNumber == mMaxPageNumber);
    }

    /**
     * Reads the value from the view by its mType, checks it against the required flag and writes
     * it into element index of the pojo. Returns the label of an empty required field, or null.
     * Image and static text are never reported as missing, and static text writes an empty string.
     */
    private String updatedFormPojoValue(int index, BaseFormElement formElement) {
        String notFilled = null;
        if (formElement != null) {
            String value = "";
            switch (formElement.mType) {
                case TEXT:
                    TextFormElement t = (TextFormElement) formElement;
                    value = t.mEditText.getText().toString();
                    notFilled = checkRequiredValue(t.mIsRequiredValue, value, t.mFieldLabel);
                    break;
                case IMAGE:
                    UploadFormElement uf = (UploadFormElement) formElement;
                    value = uf.mFieldValue;
                    break;
                case PASSWORD:
                    PasswordFormElement p = (PasswordFormElement) formElement;
                    value = p.mEditText.getText().toString();
                    notFilled = checkRequiredValue(p.mIsRequiredValue, value, p.mFieldLabel);
                    break;
                case TEXTAREA:
                    TextAreaFormElement tA = (TextAreaFormElement) formElement;
                    value = tA.mEditText.getText().toString();
                    notFilled = checkRequiredValue(tA.mIsRequiredValue, value, tA.mFieldLabel);
                    break;
                case SELECT:
                    SelectFormElement select = (SelectFormElement) formElement;
                    value = select.mFieldValue;
                    notFilled = checkRequiredValue(select.mIsRequiredValue, value, select.mFieldLabel);
                    break;
                // Checkbox and GPS switch store 'true' or 'false', both non-empty, so a required
                // one never counts as missing, even when unchecked.
                case CHECKBOX:
                    CheckboxFormElement cb = (CheckboxFormElement) formElement;
                    if (cb.mCheckBox.isChecked()) {
                        value = "true";
                    } else {
                        value = "false";
                    }
                    notFilled = checkRequiredValue(cb.mIsRequiredValue, value, cb.mFieldLabel);
                    break;
                case GPS:
                    GPSFormElement switchele = (GPSFormElement) formElement;
                    if (switchele.mSwitch.isChecked()) {
                        value = "true";
                    } else {
                        value = "false";
                    }
                    notFilled = checkRequiredValue(switchele.mIsRequiredValue, value, switchele.mFieldLabel);
                    break;
                case CHECKBOX_MULTI:
                    CheckboxMultiFormElement cbM = (CheckboxMultiFormElement) formElement;
                    cbM.fillChecked(mIsEmail);
                    value = cbM.mFieldValue;
                    notFilled = checkRequiredValue(cbM.mIsRequiredValue, value, cbM.mFieldLabel);
                    break;
                case SELECT_LIST:
                    SelectFormMultiElement sL = (SelectFormMultiElement) formElement;
                    value = sL.mFieldValue;
                    notFilled = checkRequiredValue(sL.mIsRequiredValue, value, sL.mFieldLabel);
                    break;
                case STATIC_TEXT:
                    break;
                // Every other type is read as a date/time view; any other view type reaching here
                // throws ClassCastException.
                default:
                    DateTimeFormElement d = (DateTimeFormElement) formElement;
                    value = (String) d.mDateTimeValue.getText();
                    notFilled = checkRequiredValue(d.mIsRequiredValue, value, d.mFieldLabel);
                    break;
            }
            Ln.d("add to body " + formElement.mFieldName + "/" + value);
            // Writes even an empty value, so a cleared field overwrites an earlier one; index must
            // exist in the list or get throws.
            mFormPojo.formElementPojoList.get(index).value = value;
        }
        return notFilled;
    }

    /**
     * reset the value of the field (for select and image restore placeholeder visibility);
     */
    public void resetField(int index) {
        BaseFormElement formElement = (BaseFormElement) mFormElementLayout.getChildAt(index);
        switch (formElement.mType) {
            case TEXT:
                TextFormElement t = (TextFormElement) formElement;
                t.resetValue();
                break;
            case IMAGE:
                UploadFormElement uf = (UploadFormElement) formElement;
                uf.resetImage();
                break;
            case PASSWORD:
                PasswordFormElement p = (PasswordFormElement) formElement;
                p.resetValue();
                break;
            case TEXTAREA:
                TextAreaFormElement tA = (TextAreaFormElement) formElement;
                tA.resetValue();
                break;
            case CHECKBOX:
                CheckboxFormElement cb = (CheckboxFormElement) formElement;
                cb.setDefault();
                break;
            case GPS:
                GPSFormElement switchele = (GPSFormElement) formElement;
                switchele.setDefault();
                break;
            case CHECKBOX_MULTI:
                CheckboxMultiFormElement cbM = (CheckboxMultiFormElement) formElement;
                cbM.resetChecked();
                break;
            case SELECT:
                SelectFormElement select = (SelectFormElement) formElement;
                select.resetValue();
                break;
            case SELECT_LIST:
                SelectFormMultiElement sL = (SelectFormMultiElement) formElement;
                sL.setDefaultValueInList();
                break;
            case STATIC_TEXT:
                break;
            default:
                DateTimeFormElement d = (DateTimeFormElement) formElement;
                d.resetValue();
                break;
        }
    }

    /**
     * Resets the privacy check and every field shown in the layout.
     */
    public void resetValue() {
        resetPrivacyCheck();

        int size = mFormElementLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            resetField(i);
        }
    }

    /**
     * A label is returned only for a required field whose value is null or empty; whitespace
     * counts as filled, since " " has length 1.
     */
    private String checkRequiredValue(boolean isRequiredValue, String value, String label) {
        if (isRequiredValue && (value == null || value.length() == 0)) {
            return label;
        }
        return null;

    }

    protected boolean checkIfInputAreValid() {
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

    /**
     * Adds a 10 dp gap to the left of the privacy text, rounded to pixels: density 2.75 gives
     * (int) (27.5 + 0.5) = 28 px, density 1.5 gives (int) 15.5 = 15 px.
     */
    protected void setSpaceCheckBox() {
        final float scale = getResources().getDisplayMetrics().density;
        mPrivacyCheck
                .setPadding(mPrivacyCheck.getPaddingLeft() + (int) (10.0f * scale + 0.5f), //gap
                        mPrivacyCheck.getPaddingTop(),
                        mPrivacyCheck.getPaddingRight(), mPrivacyCheck.getPaddingBottom());
    }

    /**
     * The 'dark' tint gets the dark checkbox border; any other tint, null included, gets the light
     * one.
     */
    protected void setTint() {
        if ("dark".equals(mAppTint)) {
            mPrivacyCheck.setButtonDrawable(R.drawable.checkbox_border_dark);
        } else {
            mPrivacyCheck.setButtonDrawable(R.drawable.checkbox_border_light);
        }
    }

    /**
     * If the privacy have to shown to you in the send page.
     *
     * @return false if i haven't privacy field or i'm not on send page
     */
    protected boolean isListHasPadding() {
        return (isSendPage() && mPrivacy.enabled);
    }

    @Override
    public Button getButton() {
        return mButton;
    }
}

/*
 * Form field holding a yes/no flag for attaching the device location, shown as a checkbox styled
 * as a switch. init inflates the layout, wires the change listener and only then applies the
 * initial value. Checking the box swaps in the "on" drawable and, when GPSProgressDialog has no
 * location yet, starts a retrieval whose callback unchecks the box again. Unchecking the box swaps
 * in the "off" drawable.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.elnobex.app.views.GPSProgressDialog;

public class GPSFormElement extends BaseFormElement {

    public CheckBox mSwitch;
    public Context mContext;

    public GPSFormElement(Context context, FormElementPojo field, String appTint) {
        super(context);

        mContext = context;
        mAppTint = appTint;
        mType = FormElementType.GPS;
        mInitPojoValue = field.value;
        init(field);
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_gps_layout, this, true);
        mIsRequiredValue = field.required;

        mSwitch = (CheckBox)element.findViewById(R.id.field_switch);

        setupElement(element, field);

        LinearLayout element_container = (LinearLayout)this.findViewById(R.id.module_form_label_container);
        setCheckboxButton();

        // Runs after setCheckboxButton, so a "true" default fires the listener and may start
        // location retrieval during construction.
        setDefault();
    }

    protected void setCheckboxButton() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ViewUtils.setBackgroundCompat(mSwitch, getResources().getDrawable(R.drawable.switch_on));

                    // Retrieval is requested only when the GPSProgressDialog obtained for this
                    // context reports no location. The callback's setChecked(false) re-enters this
                    // listener, which sets the "off" drawable.
                    if (!(GPSProgressDialog.get(getContext()).hasLocation()))
                        GPSProgressDialog.get(getContext()).retrieveLocation(new GenericListener() {

                            @Override
                            public void onCallback() {
                                mSwitch.setChecked(false);
                            }
                        });

                } else {
                    ViewUtils.setBackgroundCompat(mSwitch, getResources().getDrawable(R.drawable.switch_off));
                }
            }
        });
        mSwitch.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
    }

    public void setDefault() {
        // Only the exact string "true" checks the box; null, "TRUE" or any other text leaves it
        // unchecked.
        mSwitch.setChecked("true".equals(mInitPojoValue));
    }
}

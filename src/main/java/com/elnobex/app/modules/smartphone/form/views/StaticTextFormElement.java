/*
 * Form element with no input of its own: it inflates the static text layout and hands it, together
 * with the field, to setupElement.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;

public class StaticTextFormElement extends BaseFormElement {

    public StaticTextFormElement(Context context, FormElementPojo pojo, String appTint) {
        super(context);

        mContext = context;
        mAppTint = appTint;
        mType = FormElementType.STATIC_TEXT;

        // init runs before mInitPojoValue is assigned, so nothing reached from init sees this
        // field's initial value.
        init(pojo);

        mInitPojoValue = pojo.value;
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_static_text_layout,  this, true);
        mIsRequiredValue = field.required;

        setupElement(element, field);
    }
}

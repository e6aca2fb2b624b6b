/*
 * Serializable form description: its inputs in order, plus the submit text, action, email subject,
 * action type, layout and method strings read by FormConverter.
 */
package com.elnobex.app.modules.smartphone.form.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.ArrayList;

public class FormPojo extends ListPojo {

	private static final long serialVersionUID = -506618249665646314L;

	public ArrayList<FormElementPojo> formElementPojoList;
	public String mTextSubmit;
	public String mAction;
	public String mEmailSubject;
	public String mActionType;
	public String mLayoutType;
	public String mMethod;

	public FormPojo(ArrayList<FormElementPojo> formElementPojoList) {

		super();
		this.formElementPojoList = formElementPojoList;
	}

	public FormPojo() {
	}
}

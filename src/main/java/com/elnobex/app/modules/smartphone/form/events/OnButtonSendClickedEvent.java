/*
 * Carries a send request: the form id, its element list and the layout type. The list is stored as
 * passed, not copied, so listeners see the sender's own list.
 */
package com.elnobex.app.modules.smartphone.form.events;

import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;

import java.util.ArrayList;

public class OnButtonSendClickedEvent {

	public String mId = null;
	public ArrayList<FormElementPojo> mFormElementPojoList  = null;

	public FormModule.FormLayoutType mType;

	
	
	
	public OnButtonSendClickedEvent(String id,
			ArrayList<FormElementPojo> formElementPojo, FormModule.FormLayoutType t) {
		mFormElementPojoList = formElementPojo;
		mId = id;
		mType = t;

	}
}

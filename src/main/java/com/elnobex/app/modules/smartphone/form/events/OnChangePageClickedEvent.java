/*
 * Asks to move to the next or previous page of a form, carrying the form id, page number and form,
 * and logs the id at debug level when created.
 */
package com.elnobex.app.modules.smartphone.form.events;

import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;

import roboguice.util.Ln;

public class OnChangePageClickedEvent {

	public enum PageDirection { NEXT, PREV };
	
	public String mId = null;
	public int mPageNumber = 0;
	public PageDirection mDirection;
	public FormPojo mformPojo;
	
	public OnChangePageClickedEvent(String id, int pageNumber, PageDirection direction, FormPojo formPojo) {
		Ln.d("@@@ click page mId:" + id);
		
		mId = id;
		 mformPojo = formPojo;
		mPageNumber = pageNumber;
		mDirection = direction;
	}

}

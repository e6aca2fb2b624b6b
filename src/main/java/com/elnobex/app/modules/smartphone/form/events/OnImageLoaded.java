/*
 * Pairs an image reference with the index of the form field and the id it belongs to.
 */
package com.elnobex.app.modules.smartphone.form.events;

public class OnImageLoaded {

	public String mImageRef = null;
	public String mId = null;
	public int mFieldIndex;
	
	public OnImageLoaded(int fieldIndex, String imageref, String id) {
		mImageRef = imageref;
		mFieldIndex = fieldIndex;
		mId = id;
	}
}

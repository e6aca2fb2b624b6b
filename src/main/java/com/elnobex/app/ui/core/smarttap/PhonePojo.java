/*
 * Holds one phone number with its label and whether it is the default number.
 */
package com.elnobex.app.ui.core.smarttap;

public class PhonePojo {
	public boolean mIsDefault;
	public String mLabel;
	public String mNumber;
	
	public PhonePojo(boolean isDefault, String label, String number) {
		super();
		mIsDefault = isDefault;
		mLabel = label;
		mNumber = number;
	}
}

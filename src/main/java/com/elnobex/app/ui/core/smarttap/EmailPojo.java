/*
 * Holds one email address and whether it is the default one.
 */
package com.elnobex.app.ui.core.smarttap;

public class EmailPojo {
	public boolean mIsDefault;
	public String mEmail;
	
	public EmailPojo(boolean isDefault, String email) {
		super();
		mIsDefault = isDefault;
		mEmail = email;
	}
}

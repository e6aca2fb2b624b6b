/*
 * Wraps a click listener, given at construction, in a public field.
 */
package com.elnobex.app.services.events.actionbar;

import android.view.View;

public class AddBackButton {
	
	public View.OnClickListener listener;
	
	public AddBackButton(View.OnClickListener listener) {
		this.listener = listener;
	}
}

/*
 * Pairs an int icon with a click listener, both stored as given.
 */
package com.elnobex.app.services.events.actionbar;

import android.view.View;

public class AddButtonRight {
	
	public int icon;
	public View.OnClickListener listener;
	
	public AddButtonRight(int icon, View.OnClickListener listener) {
		this.icon = icon;
		this.listener = listener;
	}
	
}

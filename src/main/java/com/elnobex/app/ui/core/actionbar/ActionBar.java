/*
 * A plain RelativeLayout subclass for the action bar; its three constructors only forward to the
 * matching RelativeLayout constructors and add no behaviour of their own.
 */
package com.elnobex.app.ui.core.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ActionBar extends RelativeLayout {
	
	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
 	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionBar(Context context) {
		super(context);
	}
}

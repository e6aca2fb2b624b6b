/*
 * A RelativeLayout that, on construction, injects its members through RoboGuice and then inflates
 * the actionbar_button layout as its only child, exposing the inflated icon ImageView through
 * mIcon.
 */
package com.elnobex.app.ui.core.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;

import roboguice.RoboGuice;

public class ActionBarButton extends RelativeLayout {

	/**
	 * Icon from the inflated layout, assigned by setup, so it is set once any constructor returns.
	 */
	public ImageView mIcon;

	public ActionBarButton(Context context) {
		super(context);
		
		// Injection is skipped when isInEditMode reports the layout editor preview.
		if(!isInEditMode()) RoboGuice.injectMembers(context, this);
		
		setup();
	}

	public ActionBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(!isInEditMode()) RoboGuice.injectMembers(context, this);

		setup();
	}

	public ActionBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if(!isInEditMode()) RoboGuice.injectMembers(context, this);

		setup();
	}

	private void setup() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View button = inflater.inflate(R.layout.actionbar_button, null);

		addView(button);

		mIcon = (ImageView) findViewById(R.id.icon);
	}
}

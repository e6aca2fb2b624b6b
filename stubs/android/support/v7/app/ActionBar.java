// Stand-in for appcompat-v7's android.support.v7.app.ActionBar (not obtainable here): wraps the platform android.app.ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final android.app.ActionBar mActionBar;

	ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public CharSequence getTitle() {
		return mActionBar.getTitle();
	}

	public void setTitle(CharSequence title) {
		mActionBar.setTitle(title);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		mActionBar.setHomeButtonEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayOptions(int options) {
		mActionBar.setDisplayOptions(options);
	}

	public void setCustomView(int resId) {
		mActionBar.setCustomView(resId);
	}

	public View getCustomView() {
		return mActionBar.getCustomView();
	}

	public void setBackgroundDrawable(Drawable d) {
		mActionBar.setBackgroundDrawable(d);
	}

	public void show() {
		mActionBar.show();
	}

	public void hide() {
		mActionBar.hide();
	}
}

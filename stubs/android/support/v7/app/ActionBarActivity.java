// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity (not obtainable here): a support-v4 FragmentActivity over the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar mSupportActionBar;

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return null;
		}
		if (mSupportActionBar == null) {
			mSupportActionBar = new ActionBar(actionBar);
		}
		return mSupportActionBar;
	}
}

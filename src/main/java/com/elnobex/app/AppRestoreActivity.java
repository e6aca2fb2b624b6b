/*
 * Reopens the app's own screen and is the target of the notification built in GcmIntentService. It
 * scans up to 20 running tasks for the first whose top activity belongs to this package and is not
 * this activity, then starts that activity class. If no such task is found it starts
 * StartActivity, and if the scan throws, onCreate logs the failure and starts StartActivity
 * instead.
 */
package com.elnobex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.elnobex.app.activity.StartActivity;

import java.util.List;

import roboguice.util.Ln;

public class AppRestoreActivity extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any exception from the task scan is caught here, so the user still lands on
		// StartActivity.
		try {
			launchActivity();
		} catch (Exception e) {
			e.printStackTrace();
			Ln.e("GCM. Launching previeus activity: failed, restart app");
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}

	}

	@SuppressWarnings("unchecked")
	private void launchActivity() throws Exception {

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// The first in the list of RunningTasks is always the foreground task.
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(20);
		int count = runningTasks.size();
		for (int i = 0; i < count; i++) {
			ComponentName cn = runningTasks.get(i).topActivity;
			if (!cn.getPackageName().equals(getPackageName())) {
				continue; // ignore top activity from other apps
			}
			// Skipped so that this activity does not start a new copy of itself instead of the
			// screen underneath.
			if (cn.getClassName().equals(AppRestoreActivity.class.getName())) {
				continue;
			}
			Ln.d("GCM. Launching previeus activity: " + cn.getClassName() + ", " + cn.getClass() );
			Intent intent;
			try {
				// Turns the recorded class name back into a class. A ClassNotFoundException moves
				// on to the next task rather than ending the scan.
				Class classActivity = (Class<? extends Activity>) Class.forName(cn.getClassName());
				intent = new Intent(this, classActivity);
				intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);

				startActivity(intent);
				return;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reached when no task of this package besides this activity was found, or every candidate
		// class failed to load.
		Ln.d("GCM. Launching StartActivity" );
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}

}

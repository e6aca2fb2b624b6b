/*
 * Waits for the phone call state to return to idle, then fires a SmarttapCallNotificationEvent
 * carrying the action it was built with. The event goes through the RoboGuice EventManager of that
 * action's context. It unregisters itself on the first idle broadcast, so each registration
 * reports one call end.
 */
package com.elnobex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elnobex.app.ui.core.smarttap.actions.CallNotificationAction;
import com.elnobex.app.ui.core.smarttap.events.SmarttapCallNotificationEvent;

import roboguice.RoboGuice;
import roboguice.event.EventManager;
import roboguice.util.Ln;

public class CallReciever extends BroadcastReceiver {

	/**
	 * Passed along in the fired event. Its context also selects which injector's EventManager is
	 * used.
	 */
	private final CallNotificationAction mNotificationAction;

	public CallReciever(CallNotificationAction notificationAction) {
		super();

		mNotificationAction = notificationAction;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Ln.d("@@@ state call: " + intent.getStringExtra(TelephonyManager.EXTRA_STATE));

		// Only the idle state ends the wait. Ringing or off-hook broadcasts are logged and
		// ignored.
		if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			Ln.d("@@@ state idle: chiamata chiusa ");

			// Unregistered before firing, so later idle broadcasts do not fire the event again.
			ctx.unregisterReceiver(this);
			RoboGuice.getInjector(mNotificationAction.mContext).getInstance(EventManager.class)
					.fire(new SmarttapCallNotificationEvent(mNotificationAction));
		}

	}

}

/*
 * Carries one tracking-stats flag, copied from the constructor argument.
 */
package com.elnobex.app.services.events;

public class ChangeSettingEvent {
	
	public boolean isTrackingStatsEnable;
	
	public ChangeSettingEvent(boolean isTrackingEnableEvent) {
		isTrackingStatsEnable = isTrackingEnableEvent;
	}
	
}

/*
 * Carries an int id and a flag for whether the icon is shown.
 */
package com.elnobex.app.services.events;

public class ChangeIconVisibilityEvent {
	
	public int id;
	public boolean showIcon;
	
	public ChangeIconVisibilityEvent(int id, boolean showIcon) {
		this.id = id;
		this.showIcon = showIcon;
	}
	
}

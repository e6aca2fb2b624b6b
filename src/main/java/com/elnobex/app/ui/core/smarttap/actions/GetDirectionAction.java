/*
 * Directions action holding a destination's latitude and longitude plus a tint, a colour and an
 * id, all of which handle() forwards unchanged to SmartTapActions.doGetDirections.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class GetDirectionAction extends BaseAction {

    private String id;
    private int color;
    private String appTint;

    /**
     * The coordinates are public, so callers can read or change them before handle(); the other
     * extras are private and fixed at construction.
     */
    public double latitude;
    public double longitude;

    public GetDirectionAction(Context context, String actionTitle, String appTint, int color, double latitude, double longitude, String id, String type, String moduleTitle) {
        super(context, actionTitle, type, moduleTitle);

        this.latitude = latitude;
        this.longitude = longitude;
        this.color = color;
        this.appTint = appTint;
        this.id = id;
    }

    @Override
    public void handle() {
        SmartTapActions.doGetDirections(context, actionTitle,appTint, color, latitude, longitude, moduleTitle, type, id );
    }
}

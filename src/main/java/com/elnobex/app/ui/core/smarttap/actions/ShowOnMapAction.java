/*
 * Map action that stores a point's latitude and longitude, a colour and an id, and on handle()
 * forwards them with the titles to SmartTapActions.doShowMap.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class ShowOnMapAction extends BaseAction {

    public double latitude;
    public double longitude;

    private String id;
    private int color;

    public ShowOnMapAction(Context context, String title, int color, double latitude, double longitude,  String id, String type, String moduleTitle) {
        // The title parameter becomes the base actionTitle, which handle() passes on.
        super(context, title, type, moduleTitle);

        this.latitude = latitude;
        this.longitude = longitude;
        this.color = color;
        this.id = id;
    }

    @Override
    public void handle() {
       SmartTapActions.doShowMap(context, actionTitle, color, latitude, longitude, moduleTitle, type, id);
    }
}

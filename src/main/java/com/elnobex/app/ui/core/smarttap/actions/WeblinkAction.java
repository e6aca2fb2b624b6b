/*
 * Link action that stores the link string exactly as given, with no check or prefix, and passes it
 * with the titles to SmartTapActions.doShowWeblink when handle() runs.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class WeblinkAction extends BaseAction {

    public String link;

    public WeblinkAction(Context context, String actionTitle, String link, String type, String moduleTitle) {
        super(context, actionTitle, type, moduleTitle);

        this.link = link;
    }

    @Override
    public void handle() {
        SmartTapActions.doShowWeblink(context, link, moduleTitle, type, actionTitle);
    }
}

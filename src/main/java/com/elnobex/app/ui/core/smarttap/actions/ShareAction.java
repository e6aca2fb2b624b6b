/*
 * Share action that keeps the app title alongside the base fields and passes it, with the action
 * and module titles, to SmartTapActions.doShare when handle() runs.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class ShareAction extends BaseAction {

    private String appTitle;

    public ShareAction(Context context, String actionTitle,String appTitle, String type, String moduleTitle) {
        super(context, actionTitle, type, moduleTitle);

        this.appTitle = appTitle;
    }

    @Override
    public void handle() {
        SmartTapActions.doShare(context, actionTitle, appTitle, moduleTitle, type);
    }
}

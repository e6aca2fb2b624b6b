/*
 * Email action whose handle() calls SmartTapActions.doEmail with only the address and titles; the
 * two null arguments and the false flag are the same for every EmailAction.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class EmailAction extends BaseAction {

    public String email;

    public EmailAction(Context context, String actionTitle, String email, String type, String moduleTitle) {
        super(context, actionTitle, type, moduleTitle);

        this.email = email;
    }

    @Override
    public void handle() {
        SmartTapActions.doEmail(context, email, null, null, moduleTitle, type, actionTitle, false);
    }
}

/*
 * Call action that turns a phone number into a tel: URI and hands it to SmartTapActions.doCall
 * when handle() runs.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

public class CallAction extends BaseAction {

    public String tel;

    public CallAction(Context context, String actionTitle, String tel, String type, String moduleTitle) {
        super(context, actionTitle, type, moduleTitle);
        if (tel != null) {
            // The prefix is added only when it is missing, so "555" becomes "tel:555" while
            // "tel:555" stays as it is; a null number leaves tel null.
            if(!tel.startsWith("tel:"))
                tel = "tel:"+tel;

            this.tel = tel;
        }
        
    }

    @Override
    public void handle() {
        SmartTapActions.doCall(context, tel, moduleTitle, type, actionTitle);
    }
}

/*
 * Action carrying the data for a call notification. The constructor normalises the number and
 * copies the message fields, and handle() passes the whole object with its endpoint to
 * SmartTapActions.doNotificationCall. SmarttapCallNotificationEvent reads these same fields back
 * from the action.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import java.util.List;

public class CallNotificationAction extends BaseAction {

    public String mTel;
    public String mSubject;
    public String mBody;
    public boolean mEnableCustom;
    public List<String> mCc;
    public String mId;
    public String mTo;
    public String mPopupText;
    public Context mContext;
    public String mTitle;
    public String mAppTint;
    public String mAppId;
    public String mEndpoint;

    public CallNotificationAction(Context context, String appId, String actionTitle, String type,
                                  String moduleTitle, String id, String tel, String subject,
                                  String body, String enableCustom, List<String> cc,
                                  String to, String popupText, String appTint, String endpoint) {
        super(context, actionTitle, type, moduleTitle);
        // Every field is set only when tel is non-null, not just mTel; with a null number, all the
        // m-fields keep their defaults.
        if (tel != null) {
            if(!tel.startsWith("tel:"))
                tel = "tel:"+tel;

            this.mTel = tel;
            this.mSubject = subject;
            this.mBody = body;
            // Only the exact string "true" enables custom mode, so "TRUE" gives false, and a null
            // enableCustom throws NullPointerException here.
            this.mEnableCustom = enableCustom.equals("true");
            this.mCc = cc;
            this.mId = id;
            this.mTo = to;
            this.mPopupText = popupText;
            this.mContext = context;
            // mTitle takes the module title, not actionTitle.
            this.mTitle = moduleTitle;
            this.mAppTint = appTint;
            this.mAppId = appId;
            this.mEndpoint = endpoint;
        }

    }

    @Override
    public void handle() {
        SmartTapActions.doNotificationCall(this, mEndpoint);
    }
}

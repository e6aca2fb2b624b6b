/*
 * Event payload built from a CallNotificationAction by copying its subject, body, id, number,
 * recipient, popup text and cc list; the cc field holds the same List object as the action, not a
 * copy.
 */
package com.elnobex.app.ui.core.smarttap.events;

import com.elnobex.app.ui.core.smarttap.actions.CallNotificationAction;

import java.util.List;

public class SmarttapCallNotificationEvent {

    public List<String> mCc;
    public String body;
    public String mTel;
    public String mTo;
    public String mId;
    public String mPopupText;
    public String subject;

    public SmarttapCallNotificationEvent(CallNotificationAction action) {
        subject = action.mSubject;
        body = action.mBody;
        mId = action.mId;
        mTel = action.mTel;
        mTo = action.mTo;
        mPopupText = action.mPopupText;
        mCc = action.mCc;
    }

}

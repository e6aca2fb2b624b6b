/*
 * Abstract base for tap actions: it holds the context and titles that each subclass passes to
 * SmartTapActions, and declares handle(), which each subclass implements to run its action.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

public abstract class BaseAction {

    public String moduleTitle;
    public String actionTitle;
    public String type;
    public Context context;

    public BaseAction(Context context, String actionTitle, String type, String moduleTitle) {
        this.moduleTitle = moduleTitle;
        this.actionTitle = actionTitle;
        this.type = type;
        this.context = context;
    }

    abstract public void handle();

}

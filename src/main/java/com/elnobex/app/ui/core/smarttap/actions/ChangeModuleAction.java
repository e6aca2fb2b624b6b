/*
 * Action that switches to another module. It stores the target module's id and type along with an
 * event manager, and handle() passes them, with its own id and titles, to
 * SmartTapActions.doChangeModule.
 */
package com.elnobex.app.ui.core.smarttap.actions;

import android.content.Context;

import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import roboguice.event.EventManager;

public class ChangeModuleAction extends BaseAction {

    public String changeToModuleId;
    public String changeToModuleType;
    /**
     * Supplied by the caller rather than injected, and forwarded unchanged to doChangeModule.
     */
    public EventManager eventManager;
    public String id;

    public ChangeModuleAction(Context context, String actionTitle, String id, String type, String moduleTitle,
                              String changeToModuleId, String changeToModuleType, EventManager eventMgr) {
        super(context, actionTitle, type, moduleTitle);

        this.changeToModuleId = changeToModuleId;
        this.changeToModuleType = changeToModuleType;
        this.eventManager = eventMgr;
        this.id = id;
    }

    @Override
    public void handle() {
        SmartTapActions.doChangeModule(context, actionTitle, moduleTitle, id, type, changeToModuleId, changeToModuleType, eventManager);
    }
}

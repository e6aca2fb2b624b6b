package com.elnobex.app.modules.smartphone.fidelity.listener;

/**
 * An interface class to implement customized events for {@link com.elnobex.app.modules.smartphone.fidelity.dialog.FidelityCheckDialog}
 */
public interface FidelityCheckListener {

    /**
     * Receives the text entered in the dialog, or "" if the field is missing; never null.
     */
    public void onCallback(String val);

}

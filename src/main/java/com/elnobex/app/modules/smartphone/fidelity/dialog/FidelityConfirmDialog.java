package com.elnobex.app.modules.smartphone.fidelity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.utils.DialogUtils;

/**
 * A dialog fragment for showing confirm alert dialogs
 */
public class FidelityConfirmDialog extends FidelityBaseDialog{
    public String mAppCode;

    /**
     * The app current tint version
     */
    private String mAppTint;

    /**
     * Event listener of your dialog
     */
    private DialogInterface.OnClickListener mClickListener;

    /**
     * The same listener serves both buttons, so it must branch on the button id it receives.
     */
    public FidelityConfirmDialog(String appTint, DialogInterface.OnClickListener onClickListener, Context context, View caller) {
        mAppTint = appTint;
        mClickListener = onClickListener;
        mContext = context;
        mCallerView=caller;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = DialogUtils.getAlertDialogBuilderNoTitle(getActivity(),mAppTint);
        // Cancel also calls mClickListener, with DialogInterface.BUTTON_NEGATIVE as the button id.
        builder.setMessage(R.string.fidelity_confirm_messagge)
                .setPositiveButton(android.R.string.ok,mClickListener)
                .setNegativeButton(R.string.fidelity_cancel, mClickListener);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

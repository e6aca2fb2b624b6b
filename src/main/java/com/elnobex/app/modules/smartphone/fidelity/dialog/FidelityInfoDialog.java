package com.elnobex.app.modules.smartphone.fidelity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.utils.DialogUtils;

/**
 * A dialog fragment for showing custom info alert dialog.
 *
 */
public class FidelityInfoDialog extends FidelityBaseDialog {
    public String mAppCode;

    /**
     * The app current tint version
     */
    private String mAppTint;

    /**
     * Text for show in the dialog
     */
    private String mMessage;

    /**
     * The message is fixed here. The constructor leaves mContext and mCallerView unset, so the
     * inherited keyboard helpers must not be called on this dialog.
     */
    public FidelityInfoDialog(String appTint, String message) {
        mAppTint = appTint;
        mMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = DialogUtils.getAlertDialogBuilderNoTitle(getActivity(),mAppTint);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //inflate the custom view layout
        View view = inflater.inflate(R.layout.module_fidelity_dialog_info, null);;

        // set message to custom text view
        TextView t = (TextView) view.findViewById(R.id.fidelity_dialog_info);
        // The text is set when the dialog is created, so it always shows the constructor message.
        t.setText(mMessage);

        builder.setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

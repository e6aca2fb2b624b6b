package com.elnobex.app.modules.smartphone.fidelity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.fidelity.listener.FidelityCheckListener;
import com.elnobex.app.utils.DialogUtils;

/**
 * A dialog fragment for showing a pin input dialog in the FidelityDetail page.
 */
public class FidelityCheckDialog extends FidelityBaseDialog {

    public String mAppCode;

    public FidelityCheckListener mListener;

    /**
     * The app current tint version
     */
    private String mAppTint;


    /**
     * The context must be an Activity because closeKeyboard casts it. The caller view supplies the
     * window token that openKeyboard uses.
     */
    public FidelityCheckDialog(String appTint, FidelityCheckListener listener, Context context, View caller){
        mAppTint = appTint;
        mListener = listener;
        mContext = context;
        mCallerView=caller;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =  DialogUtils.getAlertDialogBuilder(getActivity(),mAppTint);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(R.string.fidelity_dialog);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.module_fidelity_dialog, null))
                // Add action buttons
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // get the input text
                        mListener.onCallback(getInputValue(dialog));

                        // The listener runs before this dialog is cancelled, so it can already
                        // show the error or confirm dialog while this one closes.
                        getDialog().cancel();
                        closeKeyboard();

                    }
                })
                .setNegativeButton(R.string.fidelity_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                        closeKeyboard();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    //Retrieve the input value from edit text
    String getInputValue(DialogInterface dialog)
    {
        // Returns "" when the field cannot be found or has no text, so listeners never receive
        // null.
        EditText editText  =  (EditText) ((Dialog)dialog).findViewById(R.id.fidelity_dialog_edit);

        String mText = "";

        if (editText != null && editText.getText() != null) {
            // The value is read before the field is cleared. Clearing it makes a reused dialog
            // open with an empty field.
            mText =  new String(editText.getText().toString());
            editText.getText().clear();
        }

        return mText;

    }

    //It allows you to display the keyboard
    private void openKeyboard(View layout)
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(layout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
}

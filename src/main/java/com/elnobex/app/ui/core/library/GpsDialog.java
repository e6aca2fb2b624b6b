/*
 * Alert dialog for a GPS prompt: the title, body, tint and click listener are passed to the
 * constructor and used in onCreateDialog, which builds the dialog through DialogUtils with that
 * tint. The OK and Close buttons share the one listener, which can tell them apart by its which
 * argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
package com.elnobex.app.ui.core.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elnobex.app.R;
import com.elnobex.app.utils.DialogUtils;

public class GpsDialog extends DialogFragment {

	private String mAppTint,mTitle,mBody;
	protected Context mContext;
	private DialogInterface.OnClickListener mClickListener;
	public String mAppCode;

	
	public GpsDialog(
			final String appTint, 
			final DialogInterface.OnClickListener clickFunc, 
			final Context ctx,
			final String body,
			final String title){
		mAppTint = appTint;
		mContext = ctx;
		mClickListener = clickFunc;
		mBody = body;
		mTitle = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = DialogUtils.getAlertDialogBuilder(getActivity(), mAppTint);
		
		builder.setTitle(mTitle);
		// Add action buttons

		
		builder.setMessage(mBody)
		.setPositiveButton(getResources().getString(R.string.api_seat_dialog_dialog_gps_ok), this.mClickListener)
		.setNegativeButton(getResources().getString(R.string.api_seat_dialog_dialog_gps_close), this.mClickListener);

		return builder.create();
	}
}

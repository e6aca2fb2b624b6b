/*
 * Shows an alert dialog asking the user to turn on location, built with a tint, title and body
 * passed to the constructor. The constructor also creates one click listener that both buttons
 * share. The positive button opens the system location-source settings screen, and every button
 * dismisses the dialog. onCreateDialog gets the builder from DialogUtils with the tint and wires
 * both buttons to that listener.
 */
package com.elnobex.app.modules.smartphone.apiseat.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.elnobex.app.R;
import com.elnobex.app.utils.DialogUtils;

public class GpsDialog extends DialogFragment {
    public String mAppCode;
    private String mAppTint;
    protected Context mContext;
    private String mBody;
	private String mTitle;
	
	public GpsDialog(String appTint, Context context, String body, String title) {
		mAppTint = appTint;
		mContext = context;
		mBody = body;
		mTitle = title;
		
		/**
		 * The onClick button callback function (positive button or
		 * negative button)
		 */
		mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				
				case DialogInterface.BUTTON_POSITIVE:
					enableGps();
					break;

				default:
					break;
				}
				// Runs after the switch, so the dialog closes whether or not the settings screen
				// was opened.
				dialog.dismiss();
			}
		};
	}

	/**
	 * Has no initializer, so the listener assigned in the constructor is the one onCreateDialog
	 * attaches to both buttons.
	 */
	private DialogInterface.OnClickListener mClickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = DialogUtils.getAlertDialogBuilder(getActivity(), mAppTint);
		builder.setTitle(mTitle);
		
		builder.setMessage(mBody)
					.setPositiveButton(getResources().getString(R.string.api_seat_dialog_dialog_gps_ok), mClickListener)
					.setNegativeButton(getResources().getString(R.string.api_seat_dialog_dialog_gps_close), mClickListener);

		return builder.create();
	}

	
	private void enableGps() {
		// Uses getActivity(), so it needs the dialog to still be attached to an activity when the
		// button is pressed.
		getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}

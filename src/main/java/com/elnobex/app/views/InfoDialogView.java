package com.elnobex.app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elnobex.app.utils.DialogUtils;

/**
 * Information dialog in the tint of the app ("light" or "dark").
 * Set the buttons, then {@link #createAlert()}, then title and message, then {@link #show()}.
 */
public class InfoDialogView {

	private AlertDialog.Builder mBuilder;
	private AlertDialog mAlert;

	private InfoDialogView(Context context, String tint) {
		mBuilder = DialogUtils.getAlertDialogBuilderNoTitle(context, tint);
	}

	public static InfoDialogView getInstance(Context context, String tint) {
		return new InfoDialogView(context, tint);
	}

	/**
	 * @return a dialog ready to show, with one button that closes it
	 */
	public static InfoDialogView getInstance(Context context, String tint, String title, String message, String buttonLabel) {
		InfoDialogView dialog = new InfoDialogView(context, tint);
		dialog.setPositiveButton(buttonLabel, null);
		dialog.createAlert();
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
		mBuilder.setPositiveButton(label, listener);
	}

	public void setNegativeButton(String label, DialogInterface.OnClickListener listener) {
		mBuilder.setNegativeButton(label, listener);
	}

	public void createAlert() {
		mAlert = mBuilder.create();
	}

	public void setTitle(String title) {
		mAlert.setTitle(title);
	}

	public void setMessage(String message) {
		mAlert.setMessage(message);
	}

	public void show() {
		mAlert.show();
	}
}

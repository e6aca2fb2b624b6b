package com.elnobex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elnobex.app.services.MessagesService;

public class Utils {

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * @return the intent that starts the installed app, null if it is not installed
	 */
	public static Intent getLaunchIntentForPackage(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	/**
	 * Offers to open the store page of an app that is not installed.
	 */
	public static void showStoreDialog(final Activity activity, final String packageName, String tint) {
		MessagesService messages = new MessagesService(activity);
		DialogUtils.getAlertDialogBuilder(activity, tint)
				.setMessage(messages.getMessage("alert_go_apple_store_btn"))
				.setNegativeButton(messages.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(messages.getMessage("alert_go_apple_store_btn"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Offers to start an installed app.
	 */
	public static void showAppLaunchDialog(final Activity activity, final Intent intent, String name, String tint) {
		MessagesService messages = new MessagesService(activity);
		DialogUtils.getAlertDialogBuilder(activity, tint)
				.setMessage(name)
				.setNegativeButton(messages.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(messages.getMessage("confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}).create().show();
	}
}

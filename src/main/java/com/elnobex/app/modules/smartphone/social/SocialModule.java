/*
 * Hosts a social sharing page. Once settings arrive, it pushes a MainPage showing the configured
 * caption, and that page calls onItemSelected when the user picks Facebook, Twitter or email. Each
 * choice is logged and shares the same body text, the app's store URL, either through an
 * ACTION_SEND intent aimed at the matching installed app or through the email helper. When no
 * matching app is found, a dialog offers to open that app's Play Store page. mContext, captured in
 * onCreateView, is reused by the sharing, dialog and body helpers.
 */
package com.elnobex.app.modules.smartphone.social;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.social.pages.MainPage;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;

public class SocialModule extends BaseSmartphoneFragment {
	public enum SHARE_TYPE {
		FACEBOOKPAGE,
		TWITTERPAGE,
		EMAILPAGE
	}

	/**
	 * Page index passed to setCurrentPage before the main page is pushed.
	 */
	private static final int MAINPAGE = 1;
	private static final String FACEBOOK_STORE_LINK     = "https://play.google.com/store/apps/details?id=com.facebook.katana";
	private static final String TWITTER_STORE_LINK      = "https://play.google.com/store/apps/details?id=com.twitter.android";


	private View mContainer;
	private Context mContext;

	// settings Social module
	private String mCaption;
	
	public SocialModule(HashMap<String, Object> module) {
	    super(module);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			inflater = this.loadSettings(inflater, container.getContext());
		}
		mContext = container.getContext();
		mContainer = inflater.inflate(R.layout.module_generic, container, false);

		return mContainer;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		setCurrentPage(MAINPAGE);

		mCaption = (String) settings.get("caption");
		MainPage page = new MainPage(this);
		page.setText(mCaption);
		// The tag includes mId, so modules with different ids push pages under different tags.
		pushPage(page, "socialPage_" + mId);
	}

	/**
	 * Metodo chiamato dalla mainpage al click su uno dei social.
	 * 
	 * @param page
	 *            INDICA SU QUALE SOCIAL E' STATO EFFETTUATO IL CLICK
	 */
	public void onItemSelected(SHARE_TYPE page) {
		// The checks are independent ifs on a single value, so at most one branch runs; null
		// matches none and does nothing.
		if (SHARE_TYPE.FACEBOOKPAGE == page) {
			logEvent("social_sharing", "facebook",mAlias );
			// The second argument is a message key that showDialog resolves through the messages
			// service and uses as the dialog's text.
			shareFacebook(FACEBOOK_STORE_LINK,"alert_go_apple_store_btn");
		}
		if (SHARE_TYPE.TWITTERPAGE == page) {
			logEvent("social_sharing", "twitter",mAlias );
			shareTwitter(TWITTER_STORE_LINK,"alert_go_apple_store_btn");
		}
		if (SHARE_TYPE.EMAILPAGE == page) {
			logEvent("social_sharing", "email",mAlias );
			// Recipient and subject are empty; only the body carries the store link.
			SmartTapActions.doEmail(mContext, "", "",getBody());
		}
	}

	

	/**
	 * Condivide tramite il client facebook e se non lo ha presente porta su google market.
	 */
	private void shareFacebook(String storeLink, String alertWarningMessage) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getBody());

		boolean found = false;
		// Lists every activity that accepts a plain text ACTION_SEND, with no filtering flags.
		List<ResolveInfo> app_list = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo app : app_list) {
			// Matches on the activity class name rather than the package; the first activity whose
			// name contains facebook is launched and the loop stops.
			if ((app.activityInfo.name).contains("facebook")) {
				found = true;
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The explicit component makes the launch go straight to that activity without a
				// chooser.
				shareIntent.setComponent(name);

				mContext.startActivity(shareIntent);
				break;
			}
		}

		if (found == false) {
			showDialog(storeLink, alertWarningMessage);
		}
	}
		
	/**
	 * Condivide tramite il client twitter e se non lo ha presente porta su google market.
	 */
	private void shareTwitter(String storeLink, String alertWarningMessage) {
		// Create intent to share via twitter
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("text/plain");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, getBody());

		PackageManager packManager = getActivity().getPackageManager();

		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, unlike the
		// Facebook query.
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

		boolean resolved = false;
		for(ResolveInfo resolveInfo: resolvedInfoList){
			// Package prefix match; the first hit's class is set explicitly so no chooser appears,
			// and the start happens only after the loop.
			if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name );

				resolved = true;
				break;
			}
		}
		if(resolved) startActivity(tweetIntent);
		else         showDialog(storeLink,alertWarningMessage);
	}
	@Override
	public void setupActionbar() {
		super.setupActionbar();
	}

	/**
	 * link is final because the positive button's listener reads it later; message is a key looked
	 * up in the messages service.
	 */
	private void showDialog(final String link, String message) {

		DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
			.setMessage(mMessagesService.getMessage(message)).setNegativeButton(mMessagesService.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(mMessagesService.getMessage("alert_go_apple_store_btn"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					goToMarket(link);
					dialog.dismiss();
				}
			}).create().show();
	}

	private void goToMarket(String link) {
		Uri marketUri = Uri.parse(link);
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(myIntent);
	}

	private String getBody() {
		String retValue =	mApplicationService.getAppConfiguration().storeUrl;
		if (retValue == null || retValue.length() <= 0) retValue = "https://play.google.com/store/apps/details?id="+mContext.getPackageName();
		return retValue;
	}
}

/*
 * Shows a Skype contact card whose labels and action come from module settings. Tapping the logo
 * opens a Skype call or chat with the configured ID, or, if the Skype package is absent, shows a
 * dialog offering its market page. onCreateView inflates the layout, binds the views and applies
 * tint colours. onSettingsLoaded then fills the texts and stores the ID and action mode that
 * handleSkypeAction and startSkype read later. On configuration changes the logo height switches
 * between a portrait and a landscape size.
 */
package com.elnobex.app.modules.smartphone.skype;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.HashMap;

public class SkypeModule extends BaseSmartphoneFragment
{
	public SkypeModule(HashMap<String, Object> module) {
	    super(module);
    }

	/**
	 * Logo heights in dp, converted to pixels against the current resources whenever the
	 * orientation changes.
	 */
	private static final int IMAGE_SIZE_PORT_DP = 100;
	private static final int IMAGE_SIZE_LAND_DP = 80;

	private ImageView mImage;
	private TextView mBottomLabel;

	private TextView mIdLabel;
	private TextView mTopLabel;

	private String mSettingsSkypeID;
	private String mSettingsTopLabel;
	/**
	 * Appended as the query of the skype: URI; null disables the logo tap entirely, and only
	 * "call" is logged as a call, any other value as a chat.
	 */
	private String mSettingsActionMode;
	private String mSettingsBottomLabel;
	protected View mPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Settings are only loaded when there is a parent container; loadSettings may return a
		// different inflater, which is then used to inflate the layout.
		if (container != null) {
			inflater = this.loadSettings(inflater, container.getContext());
		}
		
		mPage = inflater.inflate(R.layout.module_skype, container, false);

		mTopLabel = (TextView) mPage.findViewById(R.id.skype_top_label);
		mIdLabel = (TextView) mPage.findViewById(R.id.skype_id_label);
		mBottomLabel = (TextView) mPage.findViewById(R.id.skype_bottom_label);
		mImage = (ImageView) mPage.findViewById(R.id.skype_logo_button);

		mPage.findViewById(R.id.skype_logo_button).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				handleSkypeAction();

			}
		});
		// Gives the logo container a rectangle filled with the tint's box colour and outlined in
		// its border colour, with a 1 dp stroke converted to pixels.
		ViewUtils.setBackgroundCompat(mPage.findViewById(R.id.skype_logo_button_container), (new CustomShapeDrawable(new RectShape(), mSettingsService.getTintValue(mAppTint, TintThemeParam.BOX_COLOR), mSettingsService.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, getResources()))));

		//////////////////////////////////// colori ////////////////////////////////////////
		int textColor = mSettingsService.getTintValue(mAppTint,TintThemeParam.TEXT_COLOR);
		mTopLabel.setTextColor(textColor);
		mIdLabel.setTextColor(textColor);
		mBottomLabel.setTextColor(textColor);
		//////////////////////////////////// colori ////////////////////////////////////////
		return mPage;
	}

	/**
	 * Writes to the label views, so they must already have been bound in onCreateView; a missing
	 * bottomLabel clears the text instead of passing null to Html.fromHtml.
	 */
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings)
	{
		mSettingsSkypeID = (String) settings.get("skypeID");

		mSettingsTopLabel = (String) settings.get("topLabel");
		mSettingsBottomLabel = (String) settings.get("bottomLabel");
		mSettingsActionMode = (String) settings.get("actionMode");

		mTopLabel.setText(mSettingsTopLabel);
		mIdLabel.setText(mSettingsSkypeID);

		// Link movement makes anchors in the HTML bottom label respond to taps.
		mBottomLabel.setMovementMethod(LinkMovementMethod.getInstance());
		mBottomLabel.setText(mSettingsBottomLabel == null ? null : Html.fromHtml(mSettingsBottomLabel));
	}

	
	
	/**
	 * With no action mode the tap does nothing; otherwise Skype is launched, or a cancel/market
	 * dialog is shown when the package is not installed.
	 */
	private void handleSkypeAction()
	{
		if (mSettingsActionMode != null) 
		{

			if (!isSkypeClientInstalled())
			{
				DialogUtils.getAlertDialogBuilder(mPage.getContext(), mAppTint)
						.setMessage(mMessagesService.getMessage("skype_alert_warning")).setNegativeButton(mMessagesService.getMessage("alert_cancel"),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(mMessagesService.getMessage("alert_go_apple_store_btn"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								goToMarket();
								dialog.dismiss();
							}
						}).create().show();
			}
			else startSkype();
		}
	}

	/**
	 * The package manager is asked for the package's info, and the NameNotFoundException it throws
	 * when the package is absent is the only path that returns false.
	 */
	private boolean isSkypeClientInstalled() {
		PackageManager myPackageMgr = mPage.getContext().getPackageManager();
		try {
			myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	private void goToMarket() {
		Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// NEW_TASK lets the market screen open as its own task.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(myIntent);

	}

	private void startSkype() {
		
		if ("call".equals(mSettingsActionMode)) logEvent("chiamata skype", "avvio chiamata",mAlias );
		else                                    logEvent("chiamata skype", "avvio chat",mAlias );
		
		// For example, ID someuser with mode call gives skype:someuser?call; a null ID would
		// appear as the literal text null.
		String uri = "skype:" + mSettingsSkypeID + "?" + mSettingsActionMode;
		Uri data = Uri.parse(uri);


		Intent intent = new Intent(Intent.ACTION_VIEW, data);
		// An explicit component sends the URI straight to Skype's main activity instead of letting
		// the system pick a handler.
		intent.setComponent(new ComponentName("com.skype.raider","com.skype.raider.Main"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}

	/**
	 * Passing call as false skips the base class handling so only the logo is resized; any
	 * orientation other than portrait, including undefined, gets the landscape height.
	 */
	public void onConfigurationChanged(Configuration newConfig, boolean call)
	{
		if (call) super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			mImage.getLayoutParams().height = ConvertDimesion.dpToPx(IMAGE_SIZE_PORT_DP, getResources());
		else
			mImage.getLayoutParams().height = ConvertDimesion.dpToPx(IMAGE_SIZE_LAND_DP, getResources());
	}
}

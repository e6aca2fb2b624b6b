/*
 * Settings page with one switch for sending usage statistics and a privacy policy link that opens
 * a dialog. The switch starts from the ENABLE_STATS_KEY preference, and nothing in this class
 * writes that key. A toggle fires a ChangeSettingEvent and logs a track event through the parent
 * module.
 */
package com.elnobex.app.modules.smartphone.infocontact.pages;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.infocontact.InfoContactModule;
import com.elnobex.app.services.events.ChangeSettingEvent;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.views.InfoDialogView;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class SettingsPage extends BasePage {

	/**
	 * Typed as InfoContactModule so logTrackEvent can be called without a cast. The constructor
	 * throws ClassCastException for any other parent.
	 */
	private InfoContactModule mParent;
	protected View mWrapper;

	protected View mPage;

	protected TextView mPrivacyPolicy;

	private Switch mSettingsSwitch;

	public static final String ENABLE_STATS_KEY = "ENABLE_STATS_KEY";
	/**
	 * Filled in by Guice injection and read in setupUI, so injection must be done before
	 * onCreateView.
	 */
	@Inject protected SharedPreferences mSharedPreferences;
	
	
	public SettingsPage(BaseFragment parent) {
		super(parent);
		mParent = (InfoContactModule) parent;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LayoutInflater localInflater = inflater;
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}
		
		mPage = localInflater.inflate(R.layout.module_info_contact_settings, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);		
		mPrivacyPolicy = (TextView) mPage.findViewById(R.id.privacypolicy);		
		mSettingsSwitch = (Switch) mPage.findViewById(R.id.settingsSwitch);
		
		setupUI();		
		return mPage;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	

	@SuppressLint("NewApi")
	public void setupUI(){		
		
		// An unset key counts as enabled, so a fresh install starts with the switch on.
		boolean enableStats = mSharedPreferences.getBoolean(ENABLE_STATS_KEY, true);	
		
		mSettingsSwitch.setChecked( enableStats );
		// The listener is attached after setChecked, so restoring the saved state does not fire an
		// event or log anything.
		mSettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on fires the event before logging. Turning off logs first, so the "OFF"
				// track event is recorded before the change is announced.
				if(isChecked)
				{
					mEventManager.fire(new ChangeSettingEvent(true));
					mParent.logTrackEvent("sendStats", "ON");
					Ln.d("Set statistics ON");					
				}
				else
				{
					mParent.logTrackEvent("sendStats", "OFF");
					mEventManager.fire(new ChangeSettingEvent(false));
					Ln.d("Set statistics OFF");
					
				}				
			}
		});
				
		
		mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				

					showPrivacyPolicyDialog();

			}
		});

		TextView sendLabel = (TextView)mPage.findViewById(R.id.track_list_item_id);
		
		sendLabel.setText(mMessages.getMessage("setting_send_usage_statistics"));
		sendLabel.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		
		mPrivacyPolicy.setText(mMessages.getMessage("setting_privacy_policy"));
		mPrivacyPolicy.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		// OR keeps the TextView's existing paint flags and adds only the underline.
		mPrivacyPolicy.setPaintFlags(mPrivacyPolicy.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
	}

	protected void showPrivacyPolicyDialog() {
		
		// The button label is the fixed text "OK" and does not come from mMessages like the other
		// strings.
		String button = "OK";	
		
		InfoDialogView.getInstance(getActivity(), mAppTint,
				null, mMessages.getMessage("privacy_policy_content"), button).show();

	}

	
}

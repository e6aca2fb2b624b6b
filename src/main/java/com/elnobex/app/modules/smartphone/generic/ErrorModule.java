/*
 * Fragment shown in place of a module whose configuration is invalid. It inflates an error layout
 * and displays a message looked up by key from the messages service, tinted with the app's
 * secondary text color. It uses no module settings, so onSettingsLoaded does nothing.
 */
package com.elnobex.app.modules.smartphone.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.services.theme.TintThemeParam;

import java.util.HashMap;

public class ErrorModule extends BaseSmartphoneFragment {

	View mModuleview;

	public ErrorModule(HashMap<String, Object> param) {
		super(param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Settings are loaded only when there is a parent container; otherwise the given inflater
		// is used unchanged.
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());
		
		mModuleview = inflater.inflate(R.layout.module_error, container, false);
        
		TextView txt = (TextView) mModuleview.findViewById(R.id.textView1);
		String message = mMessagesService.getMessage("error_invalid_module_configuration");
		txt.setText(message);
		txt.setTextColor(mSettingsService.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		return mModuleview;
	}
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
	}

	@Override
	public void setupActionbar() {
		super.setupActionbar();
	}
}

/*
 * Placeholder fragment that only inflates a fixed layout for an undefined module; it ignores
 * loaded settings and keeps the default action bar.
 */
package com.elnobex.app.modules.smartphone.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;

import java.util.HashMap;

public class UndefinedModule extends BaseSmartphoneFragment {

	View mModuleview;

	public UndefinedModule(HashMap<String, Object> param) {
		super(param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container, inflation goes ahead with the inflater as passed and settings are
		// not loaded.
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());

		mModuleview = inflater.inflate(R.layout.module_undefined, container, false);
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

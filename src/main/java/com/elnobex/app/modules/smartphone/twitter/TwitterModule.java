/*
 * Shows a Twitter profile in the web view it inherits from the website module. Once settings load,
 * the username setting is added to the end of the fixed profile base address, and that page is
 * loaded.
 */
package com.elnobex.app.modules.smartphone.twitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.modules.smartphone.website.WebsiteModule;

import java.util.HashMap;

public class TwitterModule extends WebsiteModule {
	
	private static final String TWITTER_URL = "https://twitter.com/";
	
	public TwitterModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
        dumpSettings(settings);

		String username =(String) settings.get("username");
		// The username is added without encoding. If it is missing, string concatenation adds the
		// text null.
		mWebView.loadUrl(TWITTER_URL + username);

	}
	
}

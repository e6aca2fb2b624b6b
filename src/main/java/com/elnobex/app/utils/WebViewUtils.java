package com.elnobex.app.utils;

import android.graphics.Color;
import android.webkit.WebView;

public class WebViewUtils {

	/**
	 * Lets the views behind the web view show through where the page has no background.
	 */
	public static void setBackgroundToTransparent(WebView webView) {
		webView.setBackgroundColor(Color.TRANSPARENT);
	}
}

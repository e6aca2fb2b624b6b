/*
 * Bridges page JavaScript to Java: a page calls PDFLibInit once its PDF library is ready, and that
 * fires the last registered Callback, if there is one.
 */
package com.elnobex.app.modules.smartphone.website;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class PDFInterface {
	Context context;

	public PDFInterface(Context c) {
		context = c;
		
		callback = null;
	}

	public interface Callback {
		void onLoaded();
	}

	Callback callback;

	/**
	 * WebView calls bridge methods on a background thread, so callbacks must post any UI work
	 * themselves.
	 */
	@JavascriptInterface
	public void PDFLibInit() {
		if (callback != null)
			callback.onLoaded();
	}

	/**
	 * Replaces any earlier callback; null makes PDFLibInit do nothing.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

}

/*
 * Object exposed to the tour page as VTOUR: the page's call to onMapsLoaded is forwarded to the
 * registered listener, or ignored when none is set. The listener runs on the WebView's JavaScript
 * thread.
 */
package com.elnobex.app.modules.smartphone.virtualtour.page;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elnobex.app.utils.GenericListener;

public class TourJSInterface {
	Context mContext;
	GenericListener mCallback;
	WebView mContainer;

	public TourJSInterface(WebView container) {
		mContainer = container;
		mContext = container.getContext();
	}

	/** Called when the maps have finished loading */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void onMapsLoaded() {
		if (mCallback != null)
			mCallback.onCallback();
	}

	public GenericListener getCallback() {
		return mCallback;
	}

	public void setCallback(GenericListener callback) {
		mCallback = callback;
	}

}

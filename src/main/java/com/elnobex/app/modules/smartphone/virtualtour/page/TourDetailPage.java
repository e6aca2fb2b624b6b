/*
 * Detail page that shows one tour inside a WebView running the bundled virtualtour/index.html. The
 * page reports readiness through the VTOUR bridge; the callback hops to the UI thread, runs the
 * no-sensor tour call for the current pojo and only then marks the WebView ready. Before that
 * point updateUI only stores the pojo, so the first tour call comes from the readiness callback;
 * after it, updateUI reruns the JavaScript call at once. enableSensors builds that call as a
 * javascript: URL from the pojo's coordinates and panorama id.
 */
package com.elnobex.app.modules.smartphone.virtualtour.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.virtualtour.pojo.TourPojo;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.GenericListener;

import java.util.concurrent.atomic.AtomicBoolean;

import roboguice.util.Ln;

@SuppressLint("SetJavaScriptEnabled")
public class TourDetailPage extends BasePage {

	private View mPage;
	private int mResId = R.layout.module_virtualtour;
	private TourPojo mPojo;
	private WebView mWebview;
	private View mProgressView;
	private TourJSInterface mJavascriptInterface;
	/**
	 * Written on the UI thread by the readiness callback and read by updateUI; it stays false
	 * until the page calls onMapsLoaded.
	 */
	private AtomicBoolean mWebviewReady;

	public TourDetailPage(BaseFragment module, TourPojo pojo) {
		super(module);
		mPojo = pojo;
		mWebviewReady = new AtomicBoolean(false);
	}

	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if( container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}
		mPage = inflater.inflate(mResId, container, false);

		mProgressView = mPage.findViewById(R.id.module_web_progress);
		// The background alpha is 80 of 255, so the progress overlay stays partly see-through.
		mProgressView.getBackground().setAlpha(80);
		
		mWebview = (WebView) mPage.findViewById(R.id.tourcontainerNoSensor);
		mWebview.getSettings().setAllowContentAccess(true);
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setDomStorageEnabled(false);
		mWebview.getSettings().setDatabaseEnabled(false);
		mWebview.getSettings().setAppCacheEnabled(false);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setSavePassword(true);
		mWebview.getSettings().setSaveFormData(true);
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The overlay hides once loading passes 80 percent; at exactly 80 it stays
				// visible.
				if (newProgress > 80)
					mProgressView.setVisibility(View.GONE);
				else {
					mProgressView.setVisibility(View.VISIBLE);
				}
			}

			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Ln.w(message + " -- From line " + lineNumber + " of " + sourceID );
			}
		});

		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// On a new page the ready flag is still false, so this only records the pojo.
		updateUI(mPojo);
		mJavascriptInterface = new TourJSInterface(mWebview);
		mJavascriptInterface.setCallback(new GenericListener() {
			
			@Override
			public void onCallback() {
				// JavaScript bridge methods run off the UI thread, so the WebView work is posted
				// back to it.
				mWebview.post(new Runnable() {
					@Override
					public void run() {
						enableSensors(false);
						mWebviewReady.set(true);
					}
				});
			}
		});
		// The bridge is registered before loadUrl so the page's scripts can find VTOUR on this
		// load.
		mWebview.addJavascriptInterface(mJavascriptInterface, "VTOUR");
		mWebview.loadUrl("file:///android_asset/virtualtour/index.html");
		
		return mPage;
	}

	public void updateUI(TourPojo pojo) {
		mPojo = pojo;
		if( mWebviewReady.get() ) {
			enableSensors(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public boolean enableSensors(boolean enable) {
		// The WebView is hidden while the call is issued and shown again after requestLayout; the
		// method returns true in every case.
		mWebview.setVisibility(View.INVISIBLE);

		// Example: latitude 45.1, longitude 9.2, panorama id it's and enable false give
		// javascript:tourNoSensor(45.1,9.2,'it\'s').
		StringBuffer stream = new StringBuffer("javascript:");
		stream.append(enable ? "tourWithSensor" : "tourNoSensor" );
		stream.append("(");
		stream.append(mPojo.latitude);
		stream.append(",");
		stream.append(mPojo.longitude);
		stream.append(",");
		// escape the id so it stays inside the single-quoted JS string
		String panoramaId = String.valueOf(mPojo.panoramaid).replace("\\", "\\\\").replace("'", "\\'");
		stream.append("'" + panoramaId + "'");
		stream.append(")");

		String JS_CALL = stream.toString();

		Ln.d("CURRENT JS CALL:" + JS_CALL);

		mWebview.loadUrl(JS_CALL);

		mWebview.requestLayout();
		mWebview.setVisibility(View.VISIBLE);
		return true;
	}
}

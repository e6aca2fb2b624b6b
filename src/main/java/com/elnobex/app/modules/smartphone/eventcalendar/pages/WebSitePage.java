/*
 * Shows a web address in an embedded WebView with back and forward navigation. The constructor
 * normalizes the address through checkUrl, onCreateView configures the WebView and loads the
 * address through setupUI, and updateUI swaps the address later, reloading at once only if the
 * view already exists. Finished pages refresh the dimming of the activity's back and forward
 * icons, and a progress overlay stays visible until loading passes 80 percent. When hideSmartTap
 * is set, hiding and showing the page toggles the smart tap.
 */
package com.elnobex.app.modules.smartphone.eventcalendar.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListenerResponse;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public class WebSitePage extends BasePage {

	public static final String TAG = "WebPage";
	public static final String HTTP = "http://";
	protected View mModuleview;
	protected WebView mWebView;
	protected View mProgressView;

	private String mUrl;
	
	private boolean mHideSmartTap;

	/**
	 * Delegates with hideSmartTap set to false.
	 */
	public WebSitePage(BaseFragment parent, String id, GenericListenerResponse mainbuttonlistener, String url) {
		this(parent, id, mainbuttonlistener, url, false);
	}

	public WebSitePage(BaseFragment parent, String id, GenericListenerResponse mainbuttonlistener, String url, boolean hideSmartTap) {
		super(parent);
		mUrl = url;
		mHideSmartTap = hideSmartTap;
		checkUrl();
	}

	private void checkUrl() {
		if (!isValidURL(mUrl)) {
			mUrl = HTTP + mUrl;
		}
		if (!isValidURL(mUrl)) {
			// messaggio di errore se l'URL non è valido
			String title = "Attenzione";
			String message = "URL non valido";
			String button = "OK";
			DialogUtils.getAlertDialogBuilder(getActivity(), mAppTint)
					.setTitle(title).setMessage(message).setNeutralButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			}).create().show();
		}
	}

	/**
	 * Valid only when java.net.URL accepts the string and it also converts to a URI; URI is
	 * stricter, so an address containing a space can parse as a URL yet fail here.
	 */
	private static boolean isValidURL(String url) {
		URL u = null;
		boolean result = false;

		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			u.toURI();
			result = true;
		} catch (URISyntaxException e) {
			result = false;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater;
		// Settings go through loadSettings only when a container context is available; otherwise
		// the given inflater is used as it is.
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}
		mModuleview = localInflater.inflate(R.layout.module_website, container, false);

		mWebView = (WebView) mModuleview.findViewById(R.id.websiteView);
		mProgressView = mModuleview.findViewById(R.id.module_web_progress);
		// Alpha 80 out of 255 leaves the overlay's background mostly transparent.
		mProgressView.getBackground().setAlpha(80);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new WebViewClient() {

			// Every link loads in this same WebView, and returning true keeps the system from
			// handling it elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// History has changed once a page finishes, so the back and forward icons are
				// re-dimmed here.
				setupButtons(getActivity());
				super.onPageFinished(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress of 81 to 100 hides the overlay; 0 to 80 shows it.
				if (newProgress > 80) {
					mProgressView.setVisibility(View.GONE);
				} else {
					mProgressView.setVisibility(View.VISIBLE);
				}

			}
		});

		setupUI();
		// Runs after setupUI, whose onHiddenChanged(true) call reaches the parent's
		// handleSmarttap, so hiding the smart tap is the last step.
		if(mHideSmartTap){
			((BaseActionbarActivity) getActivity()).hideSmarttap();
		}
		return mModuleview;
	}

	private void setupUI() {
		// History is cleared before the new address loads, so back navigation cannot return to
		// pages from an earlier address.
		mWebView.clearHistory();
		setupButtons(getActivity());
		mWebView.loadUrl(mUrl);
		onHiddenChanged(true);
	}

	/**
	 * Before onCreateView has run, the address is only stored and loaded when the view is created;
	 * unlike the constructor, it does not go through checkUrl.
	 */
	public void updateUI(String url) {
		mUrl = url;
		if (mModuleview != null) {
			setupUI();
		}
	}

	/**
	 * Adds back and forward listeners to the caller's map, keyed by button id; unlike navigateBack
	 * and navigateForward, they do not check canGoBack or canGoForward first.
	 */
	public void setupWebviewControls(Map<Integer, View.OnClickListener> actions) {
		actions.put(R.id.go_back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});

		actions.put(R.id.go_forward_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.goForward();
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only with hideSmartTap set: hiding hands the smart tap to the parent's handleSmarttap,
		// and showing hides it on the activity, which must be a BaseActionbarActivity for the
		// cast.
		if(mHideSmartTap){
			if(hidden){
				mParent.handleSmarttap();
			}
			else {
				((BaseActionbarActivity) getActivity()).hideSmarttap();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Does nothing before the view exists or when there is no history in that direction.
	 */
	public void navigateBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
	
	public void navigateForward() {
		if (mWebView != null && mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	@SuppressLint("NewApi")
	private void setupButtons(Activity activity) {
		if (activity != null) {
			ImageView back = (ImageView) activity.findViewById(R.id.navigate_back_button_icon);
			ImageView forward = (ImageView) activity.findViewById(R.id.navigate_forward_button_icon);

			if (back != null) {
				if (mWebView != null && mWebView.canGoBack()) {
					back.setAlpha(1.0f);
				} else {
					back.setAlpha(0.5f);
				}
			}
			if (forward != null) {
				if (mWebView != null && mWebView.canGoForward()) {
					forward.setAlpha(1.0f);
				} else {
					forward.setAlpha(0.5f);
				}
			}
		}
	}

}

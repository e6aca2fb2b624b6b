/*
 * Shows a configured website in a WebView fragment. onCreateView configures the WebView and
 * installs the "PDF" JavaScript bridge. It also adds a chrome client that toggles the progress
 * overlay and a web client that routes links and PDFs. onSettingsLoaded reads the address into
 * mUrl and loads either it or a bundled offline page. When mUrl is a PDF, the client swaps in the
 * bundled pdf.js viewer and, once the viewer reports ready through the bridge, hands it the PDF
 * address. The action bar back and forward buttons drive WebView history, and setupButtons dims
 * their icons when no step is possible.
 */
package com.elnobex.app.modules.smartphone.website;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.CheckConnection;
import com.elnobex.app.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.util.Ln;

@SuppressLint("SetJavaScriptEnabled")
public class WebsiteModule extends BaseSmartphoneFragment {
	/**
	 * Bundled page shown instead of the site when no connection is detected at settings time.
	 */
	private static final String NOCONNECTION_HTML = "file:///android_asset/seat/offline.html";
	
	protected WebView mWebView;
	protected View mModuleview;
	protected View mProgressView;
	/**
	 * Exposed to pages as the JavaScript object "PDF"; the web client replaces its callback each
	 * time it redirects a PDF to the viewer.
	 */
	private PDFInterface pdfInterface;
	/**
	 * Comes from the settings "data" map's "url" entry. It is the only key stored in the loading
	 * map and the only address redirected to the viewer.
	 */
	private String mUrl;

	public WebsiteModule(HashMap<String, Object> bundle) {
		super(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LayoutInflater localInflater;
		if (container != null) {
			// Settings are loaded through loadSettings only when a container exists; otherwise the
			// given inflater is used as is.
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			localInflater = inflater;
		}
		
		
		mModuleview = localInflater.inflate(R.layout.module_website, container, false);
		
		mProgressView = mModuleview.findViewById(R.id.module_web_progress);
		// Drawable alpha runs from 0 to 255, so 80 leaves the overlay about a third opaque.
		mProgressView.getBackground().setAlpha(80);

		mWebView = (WebView) mModuleview.findViewById(R.id.websiteView);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);		
		// JavaScript is required by the pdf.js viewer and the bridge call back into PDFInterface.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		
		
		pdfInterface = new PDFInterface(getActivity());
		// Registered before any URL loads so the object is already present when pages, including
		// the viewer, run their scripts.
		mWebView.addJavascriptInterface(pdfInterface, "PDF");
		
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAllowContentAccess(true);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			    super.onProgressChanged(view, newProgress);

			    // The overlay hides once progress passes 80 of 100 (81 hides it, 80 keeps it). It
			    // shows again whenever a later load reports 80 or less.
			    if (newProgress > 80) {
			        mProgressView.setVisibility(View.GONE);	 
			    } else {
			        mProgressView.setVisibility(View.VISIBLE);	        
			    }
			}
		});
		
		
		mWebView.setWebViewClient(new WebViewClient() {

			// Per-URL flag so the viewer redirect happens only once for a given address in this
			// client.
			HashMap<String, Boolean> loading = new HashMap<String, Boolean>();
			
			@Override
			public void onLoadResource(WebView view, String url) {
				
				final WebView view_final = view;
				
				// Query string dropped so an address like "doc.pdf?v=2" still passes the ".pdf"
				// suffix test.
				int idx = url.indexOf( '?' );
				String urlWithoutQS = url;
				if (idx != -1)
					urlWithoutQS = url.substring( 0, idx );
				

				// the configured PDF url is shown through the bundled pdf.js viewer
				if (urlWithoutQS != null && urlWithoutQS.endsWith(".pdf")) {
					// The entry is absent until the first redirect. The comparison below uses the
					// full URL, query included, so only a resource exactly equal to mUrl triggers
					// the redirect.
					Boolean state = loading.get(mUrl);
					if ((state==null || !state)) {
						if (mUrl.equals(url)) {
					
							Log.i("WEBVIEW", "PDF URL: " + urlWithoutQS);
							
							url = "file:///android_asset/pdfjs/web/viewer.html";
							
							// The viewer receives the address without its query string, e.g.
							// "doc.pdf?v=2" becomes "doc.pdf".
							final String callbackUrl = urlWithoutQS;
							
							// Waits for the viewer to call PDF.PDFLibInit, then hops to the UI
							// thread because WebView methods must run there and the bridge call
							// arrives on another thread.
							pdfInterface.setCallback(new PDFInterface.Callback() {
								
								@Override
								public void onLoaded() {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// Calls the viewer's webViewerInitialized function
											// with the PDF address as a string literal.
											view_final.loadUrl("javascript:webViewerInitialized(\""+callbackUrl+"\")");
										}
									});
								}
							});
											
							view.loadUrl(url);
							
							// Marked after loading so later resource callbacks for the same PDF,
							// such as the viewer fetching it, do not redirect again.
							loading.put(mUrl, true);
						}
					}
				}
				
				// After a redirect, url holds the viewer address, so super receives that address
				// instead of the PDF.
				super.onLoadResource(view, url);
			}
			
			
			@Override		
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    
				Ln.i("WEBVIEW override " + url);
				
				int idx = url.indexOf( '?' );
				String urlWithoutQS = url;
				if (idx != -1)
					urlWithoutQS = url.substring( 0, idx );
				
				// tel: links ask for confirmation and mailto: links go to the email action;
				// anything else loads inside this WebView. Returning true tells WebView the
				// navigation was handled here.
				if (url != null && url.startsWith("tel:")) {
					
					makeCall(url);
					
				} else if (url != null && url.startsWith("mailto:")) {
					
					SmartTapActions.doEmail(getActivity(), url);
					
				} else {
					view.loadUrl(url);
				}
			    	
			    return true;
			}
			
			 @Override
			  public void onPageFinished(WebView view, String url) {
				 
				 // History may have changed, so the back and forward icon opacity is refreshed.
				 setupButtons(getActivity());
				 
			     super.onPageFinished(view, url);
			  }
		});

		
		return mModuleview;
	}
	
	/**
	 * substring(4) strips the "tel:" prefix for display, e.g. "tel:0123" shows "0123". OK passes
	 * the full url to doCall.
	 */
	private void makeCall(final String url) {
		
		DialogUtils.getAlertDialogBuilder(getActivity(), "light")
				.setTitle("Attenzione")
				.setMessage("Vuoi chiamare il numero di telefono " + url.substring(4) + "?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SmartTapActions.doCall(getActivity(), url);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		logEvent(mAlias, "apertura " + mAlias, mAlias);
		
		// Settings must hold a "data" map with a String "url"; any other types throw
		// ClassCastException.
		Object urlAsObject = ((HashMap<String, Object>)settings.get("data")).get("url");
		
		mUrl = (String) urlAsObject;
		Ln.d("Load Website at url: " + mUrl);

		// Connection is checked once, when settings arrive, to choose between the site and the
		// offline page.
		boolean isConnected = CheckConnection.check(this.mWebView.getContext());
		if (isConnected) {
			
			// Called before loading, when history is empty, so both icons start dimmed.
			setupButtons(getActivity());
			mWebView.loadUrl(mUrl);
		}
		else {
			setupButtons(getActivity());
			mWebView.loadUrl(NOCONNECTION_HTML);
		}
	}
	
	
	@Override
	public void setupActionbar() {
		
		// Maps view ids in the website action bar layout to their click handlers;
		// ChangeActionbarLayout carries the title, the layout and this map.
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		
		actions.put(R.id.drawer_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEventManager.fire(new OpenDrawerEvent());
			}
		});
		
		actions.put(R.id.navigate_back_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps do nothing before the WebView exists or at either end of history.
				if (mWebView!=null && mWebView.canGoBack())
					mWebView.goBack();
			}
		});
		
		actions.put(R.id.navigate_forward_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWebView!=null && mWebView.canGoForward())
					mWebView.goForward();
			}
		});
		
		mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_website, actions));
	}
	
	
	@SuppressLint("NewApi")
	private void setupButtons(Activity activity) {
		// Icons are looked up on the activity rather than on this fragment's view. A missing
		// activity or icon is skipped.
		if (activity!=null) {
			
			ImageView back = (ImageView) activity.findViewById(R.id.navigate_back_button_icon);
			ImageView forward = (ImageView) activity.findViewById(R.id.navigate_forward_button_icon);
			
			if (back!=null) {
				// Full opacity means a step back is available; half opacity means it is not.
				if (mWebView!=null && mWebView.canGoBack())
					back.setAlpha(1f);
		        else
		        	back.setAlpha(.5f);
			}
			
			if (forward!=null) {
		        if (mWebView!=null && mWebView.canGoForward())
		        	forward.setAlpha(1f);
		        else
		        	forward.setAlpha(.5f);
			}
		}
	}


}

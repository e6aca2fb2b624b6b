/*
 * Shows rich-text HTML inside a WebView tinted by the app theme, and routes every tapped link out
 * of the view to a call, email or web-link action. Each constructor calls setupUI, which injects
 * the services, reads the tint once from the app configuration, configures the WebView settings,
 * and installs a chrome client and a link-routing client. setText then wraps the given text in a
 * font tag coloured with the tint's text colour and loads it as HTML, so it depends on mSettings
 * and appTint already being set by setupUI.
 */
package com.elnobex.app.ui.core.library.richtext;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.DialogUtils;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
* Estende la webview per mostrare contenuti rich-text
*
*/
public class RichTextView extends WebView{

	@Inject protected ApplicationService mApplicationService;
	@Inject protected SettingsService mSettings;
	
	/**
	 * Both values are read only in setupUI, so the tint used for the background and the text
	 * colour is fixed when the view is built.
	 */
	private ApplicationPojo appConfiguration;
	private String appTint;

	public RichTextView(Context context) {
		super(context);
		setupUI();
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupUI();
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupUI();
	}
	
	@SuppressLint("NewApi")
	private void setupUI() {
		// Injection must run before the next line, because mApplicationService and mSettings are
		// null until RoboGuice fills them.
		RoboGuice.injectMembers(getContext(), this);
		appConfiguration = mApplicationService.getAppConfiguration();
		appTint = appConfiguration.styles.tint;
		
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setAllowContentAccess(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setSaveFormData(true);

    	setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setWebChromeClient(new WebChromeClient() {
			@Override public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// Page console output is sent to the app log as warnings, so script errors in the
				// content can be seen there.
				Ln.w("WEBVIEW "+ message + " -- From line " + lineNumber + " of " + sourceID);
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				Ln.w("WEBVIEW GEOLOCATION PROMPT");
				// The prompt is answered at once, granting the origin and not retaining the
				// choice.
				callback.invoke(origin, true, false);
			};
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Ln.i("WEBVIEW override "+url);
				// The query string is cut off only for the PDF test. For example, "…/doc.pdf?v=2"
				// becomes "…/doc.pdf", which ends in ".pdf", and the viewer receives it without
				// the query.
				int qsIndex = url.indexOf("?");
				String urlWithoutQS = url;
				if (qsIndex != -1) {
					urlWithoutQS = url.substring(0, qsIndex);
				}

				if (url != null && url.startsWith("tel:")) {
					makeCall(url);
				} else if (url != null && url.startsWith("mailto:")) {
					SmartTapActions.doEmail(view.getContext(), url);
				} else if (urlWithoutQS != null && urlWithoutQS.endsWith(".pdf")) {
					SmartTapActions.doShowWeblink(view.getContext(), "http://docs.google.com/gview?embedded=true&url="+urlWithoutQS);
				} else
					SmartTapActions.doShowWeblink(view.getContext(), url);
				// Returning true in every branch keeps the WebView from loading the tapped URL
				// itself, so every link leaves through an external action.
				return true;
			}
		});
		/*
		 * Sfondo della webview in base al colore di sfondo del tema globale.
		*/
		this.setBackgroundColor(mSettings.getTintValue(appTint, TintThemeParam.BACKGROUND_COLOR));
	}
	private void makeCall(final String url) {
		// substring(4) drops the "tel:" prefix for display only, so "tel:0612345" is shown as
		// "0612345". The confirm handler still passes the full URL to doCall.
		AlertDialog myDialogProgress = DialogUtils.getAlertDialogBuilder(getContext(), "light")
				.setTitle("Attenzione").setMessage("Vuoi chiamare il numero di telefono "+url.substring(4)+"?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SmartTapActions.doCall(getContext(),url);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Annulla",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						}
					})
				.create();
		myDialogProgress.show();
	}
	public void setText(int res) {
		// The resource id is resolved to its string and passed to setText(String), so both
		// overloads share the same colouring.
		this.setText(getContext().getString(res));
	}
	public void setText(String text) {
    	String color = mSettings.getParamAsString(appTint,TintThemeParam.TEXT_COLOR);
    	String colorAsHtml = color;
    	// A colour longer than 7 characters is read as "#AARRGGBB". For example, "#80FF0000" gives
    	// r "FF", g "00", b "00", and so "#FF0000". A value such as "#FF0000" passes through
    	// unchanged.
    	if (color.length() > 7 ) {
    		// formato #AARRGGBB: si scarta l'alpha e si tiene #RRGGBB
    		String r = color.substring(3, 5);
    		String g = color.substring(5, 7);
    		String b = color.substring(7, 9);
    		colorAsHtml = "#"+r+g+b;
    	}
    	Ln.i(colorAsHtml);
		// The text is trimmed and loaded as UTF-8 HTML with an empty base URL and an empty history
		// URL.
		this.loadDataWithBaseURL("", "<font color=\""+colorAsHtml+"\">"+text.trim()+"</font>", "text/html", "UTF-8", "");
	}
}

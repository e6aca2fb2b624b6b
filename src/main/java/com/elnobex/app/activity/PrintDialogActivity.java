package com.elnobex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnobex.app.modules.smartphone.website.PDFInterface;

/**
 * Activity di stampa di un documento pdf: riceve il documento come data
 * dell'intent (tipo application/pdf) e il titolo nell'extra "title",
 * e lo mostra nel visore pdf.js dell'app; il tasto indietro la chiude.
 */
public class PrintDialogActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}

		mWebView = new WebView(this);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);

		if (intent.getData() != null) {
			final String url = intent.getData().toString();
			PDFInterface pdfInterface = new PDFInterface(this);
			pdfInterface.setCallback(new PDFInterface.Callback() {
				@Override
				public void onLoaded() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:webViewerInitialized(\"" + url + "\")");
						}
					});
				}
			});
			mWebView.addJavascriptInterface(pdfInterface, "PDF");
			mWebView.loadUrl("file:///android_asset/pdfjs/web/viewer.html");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}

package com.elnobex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Activity di stampa di un documento pdf: riceve il documento come data
 * dell'intent (tipo application/pdf) e il titolo nell'extra "title",
 * e lo mostra in una WebView; il tasto indietro la chiude.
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
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);

		if (intent.getData() != null) {
			mWebView.loadUrl(intent.getData().toString());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}

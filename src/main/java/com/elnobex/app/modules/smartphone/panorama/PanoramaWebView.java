package com.elnobex.app.modules.smartphone.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows a panoramic image at full height, scrolled horizontally.
 */
public class PanoramaWebView extends WebView {

	private static final String HTML = "<html><head>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>"
			+ "<style>"
			+ "html, body { margin: 0; padding: 0; height: 100%%; background-color: #000000; }"
			+ "#panorama { height: 100%%; overflow-x: scroll; overflow-y: hidden; white-space: nowrap; }"
			+ "#panorama img { height: 100%%; width: auto; display: block; }"
			+ "</style></head>"
			+ "<body><div id=\"panorama\"><img src=\"%s\"/></div></body></html>";

	public PanoramaWebView(Context context) {
		super(context);
		init();
	}

	public PanoramaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PanoramaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setAllowFileAccess(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	public void setPanorama(String fileUrl) {
		String html = String.format(HTML, fileUrl);
		loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null);
	}
}

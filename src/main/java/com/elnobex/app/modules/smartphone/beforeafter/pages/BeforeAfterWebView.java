/*
 * WebView that renders the "twentytwenty/index.html" asset as an overlay comparison of two local
 * image files. setImage turns on JavaScript and file access, fills the template's two format slots
 * with file URLs, clears the view and loads the HTML after a short delay. Every constructor runs
 * init, which injects the FilemanagerService through RoboGuice and turns off the drawing cache.
 */
package com.elnobex.app.modules.smartphone.beforeafter.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import roboguice.RoboGuice;

public class BeforeAfterWebView extends WebView {
	@Inject
	FilemanagerService filemanager;
	protected AtomicBoolean redirect;
	
	public BeforeAfterWebView(Context context) {
		super(context);
		init();
	}

	public BeforeAfterWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BeforeAfterWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		RoboGuice.injectMembers(getContext(), this);
		this.setDrawingCacheEnabled(false);
		this.setWillNotCacheDrawing(true);
	}

	@SuppressLint("NewApi")
	public void setImage(String imageBefore, String imageAfter) throws Exception{	
		imageBefore = normalizeString(imageBefore);
		imageAfter = normalizeString(imageAfter);
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowContentAccess(true);
		getSettings().setAllowFileAccess(true);
		// The file-URL access settings exist only from API 16, so older devices skip them.
		if (Build.VERSION.SDK_INT >= 16) {
			getSettings().setAllowFileAccessFromFileURLs(true);
			getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		String content = getHtml();
		
		// the template takes the two image URLs as format arguments
		content = String.format(content, toFileUrl(imageBefore), toFileUrl(imageAfter));
		final String newcontent = content;

		// Blanking the page and clearing history and cache first keeps earlier images from showing
		// before the new content arrives.
		this.loadUrl("about:blank");
		this.clearHistory();
		this.clearCache(true);
		
		// The template loads 400 ms later, and only then is the view made visible; callers may
		// hide it in the meantime.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadDataWithBaseURL("", newcontent, "text/html", "UTF-8", "");
				setVisibility(View.VISIBLE);
			}
		}, 400);
	}
	
	private String normalizeString(String image) {
		if(image.startsWith("file://")) {
			return image.replace("file://", "");
		}
		return image;
	}
	
	private String toFileUrl(String path) {
		return "file://" + Uri.encode(path, "/").replace("'", "%27");
	}
	
    public String getHtml() throws Exception {
        InputStream     is = getContext().getAssets().open("twentytwenty/index.html");        
        // Sizes the buffer from available() and fills it with one read, then decodes it with the
        // platform default charset.
        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        return new String(buffer);
    }
}

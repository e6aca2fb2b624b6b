/*
 * Shows a Facebook page in the web view inherited from WebsiteModule once the module settings
 * arrive, logging an opening event first. For a fan page the configured URL is wrapped in a
 * like-box plugin URL sized to the current view, with mAppTint as the colour scheme; any other
 * profile type loads the configured URL as it is.
 */
package com.elnobex.app.modules.smartphone.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnobex.app.modules.smartphone.website.WebsiteModule;
import com.elnobex.app.services.SettingsService;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class FacebookModule extends WebsiteModule {
    private static final String PRIVATE = "PRIVATE";
    private static final String FANPAGE = "FANPAGE";
    @Inject
    protected SettingsService mSettingsService;

    public FacebookModule(HashMap<String, Object> map) {
        super(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toRet = super.onCreateView(inflater, container, savedInstanceState);
        return toRet;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> _settings) {

        logEvent("facebook", "apertura facebook", mAlias);

        // The URL comes from the nested data map, while the profile type is read from the top
        // level of the settings.
        String url = (String) ((HashMap<String, Object>) _settings.get("data")).get("url");
        String profileType = (String) _settings.get("profile_type");
        // Only the exact string FANPAGE takes the plugin path; null or any other value, including
        // PRIVATE, loads the URL directly.
        if ("FANPAGE".equals(profileType)) {
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // The override only defers to the default, but installing a WebViewClient keeps link
            // navigation inside this WebView instead of handing it to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String urlf) {
                    return super.shouldOverrideUrlLoading(view, urlf);
                }
            });
            try {
                String urlFanPage = getPluginUrl(url, mAppTint);
                mWebView.loadUrl(urlFanPage);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Only the page URL is percent-encoded; the colour goes in as given, and width and height are
     * the fragment root view's pixel size, which Android reports as 0 before the view is laid out.
     */
    private String getPluginUrl(final String mPageUrl, final String color) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.facebook.com/plugins/likebox.php?");
        sb.append("href=" + URLEncoder.encode(mPageUrl, "UTF-8") + "&");
        sb.append("show_faces=false&");
        sb.append("colorscheme=" + color + "&");
        sb.append("stream=true&");

        sb.append("show_border=false&");
        sb.append("header=false&");
        sb.append("width=" + getView().getWidth() + "&");
        sb.append("height=" + getView().getHeight());

        return sb.toString();
    }

}

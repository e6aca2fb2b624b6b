/*
 * Shows a PDF inside a WebView by loading it through the Google Docs embedded viewer, or a bundled
 * offline page when no connection is found. onCreateView inflates the layout, configures the
 * WebView in setupWebview, then calls updateUI, which builds the viewer address from the file URL
 * in the held PdfListPojo. Links to hosts other than docs.google.com go to an external ACTION_VIEW
 * activity. A PDFInterface object is exposed to page scripts under the name "PDF".
 */
package com.elnobex.app.modules.smartphone.pdf.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pdf.pojo.PdfListPojo;
import com.elnobex.app.modules.smartphone.website.PDFInterface;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.CheckConnection;

public class ReaderPageNative extends BasePage {
    
    private static final String NOCONNECTION_HTML = "file:///android_asset/seat/offline.html";
    private WebView mViewer;
    private ViewGroup mPage;
    private PdfListPojo mPojo;
    private PDFInterface pdfInterface;

    public ReaderPageNative (BaseFragment parent, PdfListPojo pdfListPojo){
        super(parent);
        mPojo = pdfListPojo;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflater is only replaced when a container exists; with a null container the one
        // passed in is used as is.
        if(container != null)
            inflater = this.loadSettings(inflater, container.getContext());
        
        mPage = (ViewGroup)inflater.inflate(R.layout.module_pdf_layout_reader_page_googleview, container, false);
        mViewer = (WebView)mPage.findViewById(R.id.pdf_viewer);
        setupWebview();
        updateUI();
        
        return mPage;
    }

    private void setupWebview() {
        mViewer.setFocusable(true);
        mViewer.setFocusableInTouchMode(true);
        mViewer.getSettings().setJavaScriptEnabled(true);
        mViewer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mViewer.getSettings().setDomStorageEnabled(true);
        mViewer.getSettings().setDatabaseEnabled(true);
        mViewer.getSettings().setAppCacheEnabled(true);
        mViewer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mViewer.setWebViewClient(new WebViewClient() {

           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
              // The constant is the receiver of equals, so a URL whose host parses to null is sent
              // to the external activity instead of throwing; for example, a link on example.org
              // leaves the WebView.
              if (!"docs.google.com".equals(Uri.parse(url).getHost())) {
                 // other sites open in the browser, away from the PDF interface
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                 return true;
              }
              view.loadUrl(url);
              return true;
           }
        });
        
        pdfInterface = new PDFInterface(getActivity());
        mViewer.addJavascriptInterface(pdfInterface, "PDF");
        // These file and content access settings are applied only on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16)
        {
            mViewer.getSettings().setAllowFileAccess(true);
            mViewer.getSettings().setAllowContentAccess(true);
            mViewer.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        mViewer.clearCache(true);
        mViewer.clearHistory();
    }

    /**
     * mId is ignored, and the page is not reloaded here; updateUI must be called to show the new
     * file.
     */
    public void setElements(PdfListPojo pdfListPojo, String mId) {
        this.mPojo = pdfListPojo;
    }
    
    public void updateUI() {
        // mViewer is only set in onCreateView, so calling this before the view exists fails.
        boolean isConnected = CheckConnection.check(mViewer.getContext());
        if (isConnected) {
            // Uri.encode escapes the file URL so its own query characters stay inside the url
            // parameter; "a b.pdf?x=1&y=2" becomes "a%20b.pdf%3Fx%3D1%26y%3D2".
            mViewer.loadUrl("http://docs.google.com/gview?embedded=true&url="
                    + Uri.encode(mPojo.fileUrl));
        } else {
            mViewer.loadUrl(NOCONNECTION_HTML);
        }
    }
    
    public PdfListPojo getData(){
        return mPojo;
    }
    
}

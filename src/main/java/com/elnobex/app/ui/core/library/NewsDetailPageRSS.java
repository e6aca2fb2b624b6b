/*
 * Renders one RSS news item on the news detail page. The item's subtitle HTML is wrapped in a
 * styled document and shown in a WebView, alongside the title, the date, a cached image, an
 * optional button that opens the item's link in the browser, and previous/next navigation.
 * updateUI does all the work and runs again after each navigation click, once setElement has
 * switched mElement to the neighbouring entry of mItems. mCurrentItem, mItems and mElement must
 * therefore agree before it runs. mElement must be an RSSListPojo, because its url is read through
 * a cast.
 */
package com.elnobex.app.ui.core.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.RSSListPojo;
import com.elnobex.app.utils.IBitmapListener;
import com.elnobex.app.utils.WebViewUtils;

import roboguice.util.Ln;

public class NewsDetailPageRSS extends NewsDetailPage {

	private WebView 		mWebView;
	private String 			mWebViewButtonLabel;

	/**
	 * The first two labels go to the superclass for the navigation buttons; webViewButtonLabel is
	 * kept for the link button that updateUI may show.
	 */
	public NewsDetailPageRSS(BaseFragment parent, String prevNewsLabel, String nextNewsLabel, String webViewButtonLabel) {
		super(parent, prevNewsLabel, nextNewsLabel);
		mWebViewButtonLabel = webViewButtonLabel;
	}
	
	@Override
	public void updateUI() {
		mTitleBackground.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		// nascondo la parte descrizione normale e carico la parte webview con la descrizione html
		mDescriptionWebView.setVisibility(View.GONE);
		// prova uso una descrizione con l'utilizzo della webview
		mWebView = (WebView)mPage.findViewById(R.id.description_webview);
			// inizializzo il webview
			mWebView.setVisibility(View.GONE);
			// The WebView is configured again and reset to about:blank on every updateUI call, so
			// the previous item's page is cleared before the new HTML is loaded.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAppCacheEnabled( true );
			mWebView.getSettings().setDomStorageEnabled(true);		
			mWebView.getSettings().setJavaScriptEnabled( true );		
			mWebView.getSettings().setGeolocationEnabled( true );		
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);		
			mWebView.getSettings().setRenderPriority( WebSettings.RenderPriority.HIGH);		
			mWebView.getSettings().setDatabaseEnabled( false );		
			mWebView.getSettings().setLoadWithOverviewMode(true);		
			mWebView.getSettings().setSavePassword(true);
			mWebView.getSettings().setSaveFormData(true);
			mWebView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
			mWebView.loadUrl("about:blank");
			// A transparent WebView background, together with the transparent html/body rule in
			// getContent, lets the page's own tint show through.
			WebViewUtils.setBackgroundToTransparent(mWebView);
			mWebView.setVisibility(View.VISIBLE);
		// fine prova uso una descrizione con l'utilizzo della webview
		mTextColor = mSettings.getTintValueString(mAppTint, TintThemeParam.TEXT_COLOR).toUpperCase();
		// A nine-character value is taken as #AARRGGBB and the alpha pair is dropped for CSS, e.g.
		// "#FF112233" becomes "#112233"; any other length passes through unchanged.
		if (mTextColor.length() == 9)
			mTextColor = "#" + mTextColor.substring(3);
		mButtonsContainer = mPage.findViewById(R.id.buttons_container);
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		mButtonsContainerSeparator = mPage.findViewById(R.id.buttons_container_separator);
		mButtonsContainerSeparator.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		mButtonPrev = mPage.findViewById(R.id.button_prev);
		mButtonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only stays inside mItems because the button is visible only when
				// mCurrentItem > 0, as set at the end of updateUI.
				mCurrentItem--;
				setElement(mItems.get(mCurrentItem));
				updateUI();
			}
		});
		mButtonNext = mPage.findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button is visible only when mCurrentItem < mItems.size() - 1, so the
				// increment stays inside the list.
				mCurrentItem++;
				setElement(mItems.get(mCurrentItem));
				updateUI();
			}
		});
		mButtonPrevArrow = ((ImageView)mPage.findViewById(R.id.button_prev_arrow));
		mButtonPrevArrow.setColorFilter(textColor);
		mButtonNextArrow = ((ImageView)mPage.findViewById(R.id.button_next_arrow));
		mButtonNextArrow.setColorFilter(textColor);
		mButtonPrevLabel = (TextView)mPage.findViewById(R.id.button_prev_label);
		mButtonPrevLabel.setTextColor(textColor);
		mButtonPrevLabel.setText(mPrevNewsLabel);
		mButtonNextLabel = (TextView)mPage.findViewById(R.id.button_next_label);
		mButtonNextLabel.setTextColor(textColor);
		mButtonNextLabel.setText(mNextNewsLabel);
		mTitle.setText(mElement.title);
		
		final String url = ((RSSListPojo)mElement).url;
		// A null or empty url leaves the link button as it is; otherwise the click logs an event
		// and opens the url with an ACTION_VIEW intent, which lets the system choose a handler.
		if (url != null && url.length()>0) {
			Button button = (Button)mPage.findViewById(R.id.description_webview_button);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundColor(mAppColor);
			button.setText(mWebViewButtonLabel);		
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mParent.logEvent("apertura link RSS", mElement.title, mParent.mAlias);					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		}

		content = getContent(mTextColor, mElement.subtitle);
		Ln.d("URL: " + content);
		// The HTML is passed as data with no base URL, which is why getContent rewrites
		// protocol-relative links.
		mWebView.loadData(content, "text/html; charset=utf-8", "UTF-8");		
		
		// The date is set only when it is non-null and non-empty; otherwise mDate keeps whatever
		// text it already had.
		if (((ListPojo)mElement).date != null && !((ListPojo)mElement).date.equals(""))			
			mDate.setText(((ListPojo)mElement).date);
		if (mElement.image != null && mElement.image.length() > 0)
			mFileManager.getCachedImage(mElement.image, new IBitmapListener() {
				@Override
				public void onBitmapReady(Bitmap bmp, String url) {
					// The image loads asynchronously, so a bitmap that arrives after navigation to
					// another item is ignored unless its url still matches the current element's
					// image.
					if (mElement.image.equals(url)) {
						mImage.setImageBitmap(bmp);
						mImage.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onBitmapError(String url) {}
			});
		else
			mImage.setVisibility(View.GONE);
		boolean displayButtons = false;
		// INVISIBLE keeps the missing button's space in the row. The whole container is GONE only
		// when neither button applies: with 3 items at index 2, prev shows and next is hidden,
		// while a single item at index 0 hides both and the container too.
		if (mCurrentItem > 0) {
			displayButtons = true;
			mButtonPrev.setVisibility(View.VISIBLE);						
		}
		else
			mButtonPrev.setVisibility(View.INVISIBLE);
		if (mItems != null && mCurrentItem < mItems.size() - 1) {
			displayButtons = true;
			mButtonNext.setVisibility(View.VISIBLE);						
		}
		else
			mButtonNext.setVisibility(View.INVISIBLE);
		mButtonsContainer.setVisibility(displayButtons? View.VISIBLE: View.GONE);
	}
	private String getContent (String textColor, String subtitle) {
		String html = 
			"<html>" +
			"<head> " +
			"<style>" +
			"html, body {" +
				"background-color: transparent;" +
			"}" +
			"body {" +
				"font-family: arial !important;" +
				"font-size: %.0fpt ;" +
				"margin-left: %.0fpx;" +
				"margin-right: %.0fpx;" +
			"}" +
			"* {"+
				"color:"+textColor+	"}"+ 
			"</style>" +
			"<meta name=\"viewport\" content=\"width=device-width\"/>" +
			"</head>" +
			"\t<body>" +
					subtitle.replace("\"//", "\"http://") +
			"\t</body>" + 
			"</html>" ;
		return html;
	}
	
}

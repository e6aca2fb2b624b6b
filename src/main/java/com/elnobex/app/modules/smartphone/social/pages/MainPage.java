/*
 * Builds the share page: it inflates the share layout, gives three option boxes a bordered box
 * background and tinted labels, shows an HTML caption, and tells the parent module which share
 * type was tapped. The caption is kept in mCaption, so setText works before or after the view
 * exists. onCreateView sets mPage, then setupTheme finds the three option views, then setupClick
 * attaches listeners to them. setupClick must run after setupTheme, because before that the three
 * fields are still null.
 */
package com.elnobex.app.modules.smartphone.social.pages;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.social.SocialModule;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.SpannedTextUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

public class MainPage extends BasePage {

	private View mFacebook;
	private View mTwitter;
	private View mEmail;
	private View mPage;
	private String mCaption;

	public MainPage(BaseFragment parent) {
		super(parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tinted settings are loaded through loadSettings only when a container is given; with no
        // container the inflater passed in is used as is.
        LayoutInflater localInflater = inflater;
        if (null != container)
            localInflater = loadSettings(inflater, container.getContext());

		mPage = localInflater.inflate(R.layout.module_share, container, false);
		setupTheme();
		setupClick();
		return mPage;
	}
	
	/**
	 * Also fills mFacebook, mTwitter and mEmail, which setupClick needs later.
	 */
	private void setupTheme() {
		mFacebook = mPage.findViewById(R.id.social_facebook);
		mTwitter = mPage.findViewById(R.id.social_twitter);
		mEmail = mPage.findViewById(R.id.social_email);

		// One drawable object is built here and set as the background of all three boxes: a
		// rectangle filled with the box colour and a border in the border colour, 1 dp wide once
		// converted to pixels.
		Drawable bg = new CustomShapeDrawable(new RectShape(), 
				this.mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR), 
				this.mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR),
				ConvertDimesion.dpToPx(1,getResources()));

		ViewUtils.setBackgroundCompat(mFacebook, bg);
		ViewUtils.setBackgroundCompat(mTwitter, bg);
		ViewUtils.setBackgroundCompat(mEmail, bg);
		
		TextView label = (TextView) mPage.findViewById(R.id.social_choose_label);
		label.setText(mMessages.getMessage("social_message"));

		int textColor = this.mSettings.getTintValue(mAppTint,TintThemeParam.TEXT_COLOR);
		label.setTextColor(textColor);
		((TextView) mPage.findViewById(R.id.social_facebook_label)).setTextColor(textColor);
		((TextView) mPage.findViewById(R.id.social_twitter_label)).setTextColor(textColor);
		((TextView) mPage.findViewById(R.id.social_email_label)).setTextColor(textColor);
		((TextView) mPage.findViewById(R.id.social_text)).setTextColor(textColor);	
		
		// Shows a caption stored by an earlier setText call, made before mPage existed.
		setText(mCaption);
	}

	/**
	 * Always stores the caption, but updates the view only when the page is inflated. A null or
	 * empty caption shows empty text. Otherwise the text is parsed as HTML, trimmed by
	 * SpannedTextUtils, and LinkMovementMethod makes its links respond to taps.
	 */
	public void setText(String text) {
		mCaption = text;
		if (mPage != null) {
			(((TextView) mPage.findViewById(R.id.social_text)))
			.setMovementMethod(LinkMovementMethod.getInstance());
			
			(((TextView) mPage.findViewById(R.id.social_text))).setText(
					mCaption != null && mCaption.length() > 0
					? SpannedTextUtils.trim(Html
							.fromHtml(mCaption))
							: "");		
		}
	}
	
	/**
	 * mParent is cast to SocialModule on every tap, so the parent fragment must be a SocialModule.
	 * Each box sends its own SHARE_TYPE page value.
	 */
	private void setupClick() {

		mFacebook.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((SocialModule)mParent).onItemSelected(SocialModule.SHARE_TYPE.FACEBOOKPAGE);
				
			}
			
		});
		
		mTwitter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((SocialModule)mParent).onItemSelected(SocialModule.SHARE_TYPE.TWITTERPAGE);
				
			}
			
		});
		
		mEmail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((SocialModule)mParent).onItemSelected(SocialModule.SHARE_TYPE.EMAILPAGE);
				
			}
			
		});
	}

}

/*
 * Shows one deal on its own page. It inflates the layout, colors the labels from the theme tint
 * and fills the text from the first DealContents entry. It loads the image at index 6 through the
 * file manager and sizes the thumbnail by orientation. Its button logs the tap with GlamooModule
 * and opens the deal's detailsURL. setElements must run before onCreateView, because view creation
 * and the click handler both read mGlamooPojo.
 */
package com.elnobex.app.modules.smartphone.glamoo.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.glamoo.GlamooModule;
import com.elnobex.app.modules.smartphone.glamoo.pojo.DealContents;
import com.elnobex.app.modules.smartphone.glamoo.pojo.GlamooPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.IBitmapListener;
import com.elnobex.app.utils.SpannedTextUtils;

import org.apache.commons.lang.StringEscapeUtils;

import roboguice.util.Ln;

public class GlamooDetailPage extends BasePage {
	
	/**
	 * Thumbnail heights in dp, converted to pixels in onConfigurationChanged. Portrait gets 220 dp
	 * and every other orientation 160 dp.
	 */
	private static final int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
	private static final int MAIN_IMAGE_HEIGHT_LAND_DP = 160;
	
	/**
	 * Deal shown by this page. It is set only through setElements and is read by updateUI during
	 * view creation and again on each button tap.
	 */
	private GlamooPojo mGlamooPojo;

	private TextView mTitle;
	private TextView mDescription;
	private TextView mMerchant;
	private TextView mConditionDescription;
	private TextView mReduction;
	private TextView mPrice;
	private ImageView mThumbnail;
	private Button mButton;
	private View mPage;

	public GlamooDetailPage(BaseFragment parentFragment) {
		super(parentFragment);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The themed inflater from loadSettings is used only when a container supplies a context;
		// otherwise the given inflater is used as is.
		LayoutInflater localInflater = inflater;
		if (container != null)
			localInflater = super.loadSettings(inflater, container.getContext());
		
		mPage = localInflater.inflate(R.layout.module_glamoo_page_layout, container, false);
		
		mTitle = (TextView) mPage.findViewById(R.id.module_glamoo_item_title);
		mDescription = (TextView) mPage.findViewById(R.id.module_glamoo_item_description);
		mMerchant = (TextView) mPage.findViewById(R.id.module_glamoo_item_merchant_description);
		mConditionDescription = (TextView) mPage.findViewById(R.id.module_glamoo_item_condition);
		mReduction = (TextView) mPage.findViewById(R.id.module_glamoo_reduction_text);
		mPrice = (TextView) mPage.findViewById(R.id.module_glamoo_price_text);
		mThumbnail = (ImageView) mPage.findViewById(R.id.module_glamoo_item_image);
		mButton = (Button) mPage.findViewById(R.id.module_glamoo_page_button);

		// A tap first reports the deal to the owning module, then hands detailsURL to whichever
		// activity handles ACTION_VIEW for that URI.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((GlamooModule)mParent).logCouponTap(mGlamooPojo);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(mGlamooPojo.detailsURL));
				startActivity(i);
			}
		});

		// Tint runs after every findViewById above, since setupTint writes to those fields and
		// looks up more views in mPage.
		setupTint();
		updateUI(mGlamooPojo);
		
		mContext = container.getContext();
		// Passing false applies the thumbnail height for the current configuration without running
		// the base class's configuration handling during creation.
		onConfigurationChanged(getResources().getConfiguration(), false);
		
		return mPage;
	}
	
	
	/**
	 * Gives every text view the theme's text color and the three border views its border color. It
	 * fills the fixed labels with localized messages and colors the button with the app color.
	 */
	private void setupTint() {
		
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
		
		mTitle.setTextColor(textColor);
		mDescription.setTextColor(textColor);
		mMerchant.setTextColor(textColor);
		mConditionDescription.setTextColor(textColor);
		mReduction.setTextColor(textColor);
		mPrice.setTextColor(textColor);
		
		mPage.findViewById(R.id.module_glamoo_border_up).setBackgroundColor(bordersColor);
		mPage.findViewById(R.id.module_glamoo_border_center).setBackgroundColor(bordersColor);
		mPage.findViewById(R.id.module_glamoo_border_down).setBackgroundColor(bordersColor);
		
		TextView label = (TextView) mPage.findViewById(R.id.module_glamoo_reduction_label);
		label.setTextColor(textColor);
		label.setText(mMessages.getMessage("glamoo_discount"));
		
		label = (TextView) mPage.findViewById(R.id.module_glamoo_price_label);
		label.setTextColor(textColor);
		label.setText(mMessages.getMessage("glamoo_price"));
		
		label = (TextView) mPage.findViewById(R.id.module_glamoo_item_description_title);
		label.setTextColor(textColor);
		label.setText(mMessages.getMessage("glamoo_proposal"));
		
		label = (TextView) mPage.findViewById(R.id.module_glamoo_item_merchant_description_title);
		label.setTextColor(textColor);
		label.setText(mMessages.getMessage("glamoo_partner"));
		
		label = (TextView) mPage.findViewById(R.id.module_glamoo_item_condition_title);
		label.setTextColor(textColor);
		label.setText(mMessages.getMessage("glamoo_condition"));
		
		mButton.setBackgroundColor(mAppColor);
		mButton.setText(mMessages.getMessage("glamoo_read_more"));
		
	}
	
	/**
	 * Only the first DealContents entry is used. If that list is null, empty or starts with null,
	 * the text views keep their layout values and only the thumbnail height is reapplied.
	 */
	public void updateUI(GlamooPojo glamooPojo)
	{
		
		if (glamooPojo.listDealContents != null && glamooPojo.listDealContents.size() > 0 && glamooPojo.listDealContents.get(0) != null)
		{
			DealContents dealContents = glamooPojo.listDealContents.get(0);
	
			// For example, discount 30 gives "-30%".
			final String glamooItemReduction = "-" + String.valueOf(glamooPojo.discount) + "%";
			final String glamooItemPrice;
			
			// A price of exactly 0 shows the localized free label. Otherwise the float is printed
			// after a euro sign, so 12.5 gives "€12.5" and 10 gives "€10.0".
			if(glamooPojo.price == 0)
				glamooItemPrice = mMessages.getMessage("glamoo_free");
			else
				glamooItemPrice = "€" + String.valueOf(glamooPojo.price);

			// Only the seventh image, at index 6, is loaded, so a list of six or fewer images
			// leaves the thumbnail as the layout set it.
			if(glamooPojo.listDealImages != null && glamooPojo.listDealImages.size() > 6) {

				String url = glamooPojo.listDealImages.get(6).url;

				Ln.d("@@download image from url:"+url);
				// The bitmap is delivered through the listener. The thumbnail is made visible only
				// on success, and errors change nothing.
				mFileManager.getCachedImage(url, new IBitmapListener() {
					@Override
					public void onBitmapReady(Bitmap bmp, String origin) {
						mThumbnail.setImageBitmap(bmp);
						mThumbnail.setVisibility(View.VISIBLE);
					}

					@Override
					public void onBitmapError(String origin) {
					}
				});
			}

			// LinkMovementMethod makes links inside the HTML set below respond to taps.
			mTitle.setMovementMethod(LinkMovementMethod.getInstance());
			mDescription.setMovementMethod(LinkMovementMethod.getInstance());
			mMerchant.setMovementMethod(LinkMovementMethod.getInstance());
			mConditionDescription.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Each string is unescaped first, so entity-encoded markup such as &lt;b&gt; becomes
			// real tags that Html.fromHtml turns into spans. The result is then trimmed by
			// SpannedTextUtils.
			mTitle.setText(SpannedTextUtils.trim(Html.fromHtml(StringEscapeUtils.unescapeHtml(glamooPojo.dealTitle))));
			mDescription.setText(SpannedTextUtils.trim(Html.fromHtml(StringEscapeUtils.unescapeHtml(dealContents.description))));
			mMerchant.setText(SpannedTextUtils.trim(Html.fromHtml(StringEscapeUtils.unescapeHtml(dealContents.merchantDescription))));
			mConditionDescription.setText(SpannedTextUtils.trim(Html.fromHtml(StringEscapeUtils.unescapeHtml(dealContents.condition))));
			mReduction.setText(glamooItemReduction);
			mPrice.setText(glamooItemPrice);
		}

		// Runs whether or not content was filled, so the thumbnail height always matches the
		// current orientation.
		onConfigurationChanged(getResources().getConfiguration(), false);
	}
	
	/**
	 * Only stores the deal and refreshes no views, so a page that already exists also needs
	 * updateUI.
	 */
	public void setElements(GlamooPojo glamooPojo)
	{
		mGlamooPojo = glamooPojo; 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}
	
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		
		if (callParent)
			super.onConfigurationChanged(newConfig);
		
		// Any orientation other than portrait, including undefined, gets the landscape height.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mThumbnail.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, getResources());
		}
		else
		{
			mThumbnail.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, getResources());
		}
	}
}

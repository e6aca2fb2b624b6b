/*
 * Shows the before and after images of one PagesListPojo side by side in a fullscreen layout. The
 * constructor stores the element. onCreateView inflates the layout through the settings-aware
 * inflater, setupLayout finds the views and applies localized titles and tint colors, and updateUI
 * then loads both images. updateUI relies on the image views found in setupLayout, so it only
 * works after onCreateView has run.
 */
package com.elnobex.app.modules.smartphone.beforeafter.pages;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.compatibility.ViewUtils;

public class SideBySideDetailFullscreen extends BasePage
{

	/**
	 * Root of the inflated layout; setupLayout looks up every child view from it.
	 */
	private View mPage;

	private PagesListPojo mElement;

	private ImageView mImageBefore;
	private ImageView  mImageAfter;


	public SideBySideDetailFullscreen(BaseFragment module, PagesListPojo element)
	{
		super(module);

		this.mElement = element;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
		LayoutInflater settingsInflater = this.loadSettings(inflater, container.getContext());

		mPage = settingsInflater.inflate(R.layout.module_before_after_sidebyside_fullscreen, container, false);

		setupLayout();

        return mPage;
    }

	private void setupLayout() {

		TextView titleAfter = (TextView) mPage.findViewById(R.id.before_after_title_after);
		TextView titleBefore =(TextView) mPage.findViewById(R.id.before_after_title_before);
		RelativeLayout titleBackgroundBefore = (RelativeLayout) mPage.findViewById(R.id.before_after_titleBgColor_before);
		RelativeLayout titleBackgroundAfter = (RelativeLayout) mPage.findViewById(R.id.before_after_titleBgColor_after);
		mImageAfter = (ImageView) mPage.findViewById(R.id.before_after_image_after);
		mImageBefore = (ImageView) mPage.findViewById(R.id.before_after_image_before);

		titleAfter.setText(mMessages.getMessage("before_after_a"));
		titleBefore.setText(mMessages.getMessage("before_after_b"));

		//setting tint's values
		titleBefore.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		titleAfter.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		ViewUtils.setBackgroundCompat(titleBackgroundBefore, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));
		ViewUtils.setBackgroundCompat(titleBackgroundAfter, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)));



		updateUI();

	}

	/**
	 * Loads each image, named by the current element, through the file manager into its view,
	 * keyed by the inherited mId; setupLayout must have filled the image fields first.
	 */
	public void updateUI()
	{
		mFileManager.getImage(mId, mElement.imageBefore, mImageBefore);
		mFileManager.getImage(mId, mElement.imageAfter, mImageAfter);

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only replaces the element; the images already shown stay until updateUI is called again.
     */
    public void setElement(PagesListPojo element)
	{
		this.mElement = element;
	}

}

package com.elnobex.app.modules.smartphone.pricelist.pages;

import android.graphics.Color;
import android.view.View;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistItemPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.PhotoDetailPage;

/**
 * Implementation of the PhotoDetailPage to handle a slightly different element
 * by changing to a PricelistItemPojo. The class is still heavily based on the
 * original implementation, calling the setupUI method when the element is set.
 * 
 */
public class PricelistDetail extends PhotoDetailPage {

    private PricelistItemPojo mElement;

    public PricelistDetail(BaseFragment parentFragment) {
        super(parentFragment);
    }

    public PricelistDetail(BaseFragment parentFragment, int layoutRes) {
        super(parentFragment, layoutRes);
    }

    @Override
    protected void setupUI() {
        // Load images
        if (this.mElement.images != null) {
            this.photos = this.mElement.images;
        }

        // Call the setupUI method once all the element
        // have been applied (close to a hack)
        super.setupUI();
    }

    @Override
    public void updateUI() {

        // Notify data changes to the view pager
        this.mImageAdapter.notifyDataSetChanged();

        // Check if custom title color have been set
        if (this.titleColor != null)
            this.mTitleColor.setBackgroundColor(Color.parseColor(this.titleColor));

        // Update title bar text and background color
        this.mTitle.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
        this.mTitleBgColor.setBackgroundColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        this.mTitle.setText(this.mElement.title);

        this.mSubtitle.setVisibility(View.GONE);

        // Populate the description
        this.mDescriptionWebView.setText(this.mElement.description);

    }

    public void setElement(PricelistItemPojo element) {
        this.mElement = element;
        try {
            this.setupUI();
        } catch (Exception e) {
            // Errors while setting up the UI are ignored
        }
    }
}

/*
 * Shows one page item as a photo detail view. setElement stores the item, passes its title and
 * description to the base page and runs setupUI, which loads the item's image paths into the photo
 * list before the base page builds its views. updateUI then tints and fills the title, description
 * and optional subtitle, and lets the base page finish the refresh.
 */
package com.elnobex.app.modules.smartphone.pages.pages;

import android.graphics.Color;
import android.view.View;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.PhotoDetailPage;

import roboguice.util.Ln;

import java.util.ArrayList;

public class PagesDetail extends PhotoDetailPage {

    private PagesListPojo mElement;

    public PagesDetail(BaseFragment container) {
        super(container);
    }

    public PagesDetail(BaseFragment container, int layoutId) {
        super(container, layoutId);
    }

    @Override
    protected void setupUI() {
        // A null image list becomes an empty one, so the base setupUI always receives a list to
        // show.
        this.photos = this.mElement.images != null ? this.mElement.images : new ArrayList<String>();

        super.setupUI();
    }

    @Override
    public void updateUI() {
        this.mImageAdapter.notifyDataSetChanged();

        if(this.titleColor != null) {
            this.mTitleColor.setBackgroundColor(Color.parseColor(titleColor));
        }

        this.mTitle.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
        this.mDescriptionWebView.setText(this.content);

        this.mTitleBgColor.setBackgroundColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        this.mTitle.setText(mElement.title);

        if(this.mSubtitle != null) {
            // A subtitle made only of spaces counts as empty, so the view is hidden rather than
            // showing a blank line.
            if(this.mElement.subtitle == null || "".equals(this.mElement.subtitle.trim())) {
                this.mSubtitle.setVisibility(View.GONE);
            }
            else {
                this.mSubtitle.setVisibility(View.VISIBLE);
                this.mSubtitle.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
                this.mSubtitle.setText(mElement.subtitle);
            }
        }

        super.updateUI();
    }

    public void setElement(PagesListPojo _detailItem) {
        this.mElement = _detailItem;
        this.setTitle(mElement == null ? null : this.mElement.title);
        this.setContent(mElement != null ? this.mElement.description : null);

        // Any exception from setupUI, including the one thrown when the element is null, is logged
        // and not passed on to the caller.
        try {

                this.setupUI();

        } catch(Exception e) {
            Ln.e(e);
        }


    }

}

package com.elnobex.app.modules.smartphone.homebase.page;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.SpannedTextUtils;

public class CreditsPage extends BasePage{

    protected View mPage;
    protected View mWrapper;

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mCredits;

    private ImageView mCreditsLogo;

    protected Spanned mTitleLabel;
    protected Spanned mSubtitleLabel;
    protected Spanned mCreditsLabel;


    public CreditsPage(BaseFragment parent){
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = container != null
                ? loadSettings(inflater, container.getContext())
                : inflater;

        mPage = inflater.inflate(R.layout.module_homebase_credits, container, false);
        mWrapper = mPage.findViewById(R.id.main_container);


        mTitle = (TextView) mPage.findViewById(R.id.credits_title);
        mSubtitle = (TextView) mPage.findViewById(R.id.credits_subtitle);
        mCredits = (TextView) mPage.findViewById(R.id.credits_powered_by_label);
        mCreditsLogo = (ImageView) mPage.findViewById(R.id.credits_powered_by_logo);

        // One text color taken from the current tint is applied to all three text views, and the
        // logo is left untouched.
        int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
        mTitle.setTextColor(textColor);
        mSubtitle.setTextColor(textColor);
        mCredits.setTextColor(textColor);

        updateUI();

        return mPage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any tint other than "dark", null included, gets the light logo, because equals is called on
     * the literal.
     */
    public void updateUI() {
        mTitle.setText(mTitleLabel);
        mSubtitle.setText(mSubtitleLabel);

        if("dark".equals(mAppTint)) {
            mCreditsLogo.setImageResource(R.drawable.img_info_elnobex_dark);
        }else{
            mCreditsLogo.setImageResource(R.drawable.img_info_elnobex_light);
        }

        // The logo is hidden and shown together with the powered-by text, so it never appears
        // without that label.
        if(mCreditsLabel == null){
            mCredits.setVisibility(View.GONE);
            mCreditsLogo.setVisibility(View.GONE);
        }else{
            mCredits.setText(mCreditsLabel);
            mCredits.setVisibility(View.VISIBLE);
            mCreditsLogo.setVisibility(View.VISIBLE);
        }
    }

    public void setParams(String moduleTitle, String appName, String madeByLabel, String madeByOwner, String copyrights, String poweredByLine1, String poweredByLine2){
        mTitleLabel = SpannedTextUtils.getSpanned(true, new String[]{
                SpannedTextUtils.getBold(appName), madeByLabel, SpannedTextUtils.getBold(madeByOwner)
        });

        mSubtitleLabel = SpannedTextUtils.getSpanned(new String[]{ copyrights });

        if(poweredByLine1 != null && poweredByLine2 != null) {
            mCreditsLabel = SpannedTextUtils.getSpanned(new String[]{
                    SpannedTextUtils.getBold(poweredByLine1), SpannedTextUtils.getNewLines(1), poweredByLine2
            });
        }else{
            mCreditsLabel = null;
        }
    }

}

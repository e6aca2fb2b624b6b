/*
 * Tab that TabbarView adds after the regular tabs. It builds the same strip, icon and label layout
 * as TabbarButton, but with id and type both set to "more", an icon from a fixed file path, and
 * colours read directly from the light or dark TintPojo instead of through SettingsService
 * lookups. Taps fire a ChangeModuleEvent for "more", and the tab observes the same event to
 * highlight itself when selected. Colours are parsed from hex strings, so Color.parseColor throws
 * if a palette field is not a valid colour.
 */
package com.elnobex.app.ui.core.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.GlobalPreferences;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.system.ApplicationStylesPojo;
import com.elnobex.app.services.system.TintPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.event.EventManager;
import roboguice.event.Observes;

public class TabbarMoreButton extends RelativeLayout {

    @Inject GlobalPreferences sGlobals;
    @Inject FilemanagerService mFileManager;
    @Inject ApplicationService mApplicationService;
    @Inject EventManager events;
    @Inject SettingsService settingsService;

    private RelativeLayout mSelectBox;
    private ImageView mIcon;
    private TextView mText;
    /**
     * Chosen once in the constructor and used for the initial and pressed colours; onModuleChanged
     * reads SettingsService instead.
     */
    private TintPojo mTintPojo;
    public String mId;
    public String mType;

    public TabbarMoreButton(Context context) {
        super(context);
        if (!this.isInEditMode())
            RoboGuice.injectMembers(context, this);

        // Only the exact tint "light" selects the light palette; any other value, including null,
        // selects the dark one.
        if ("light".equals(mApplicationService.getAppConfiguration().styles.tint)) {
            this.mTintPojo = settingsService.mTintLight;
        } else {
            this.mTintPojo = settingsService.mTintDark;
        }

        // Both are set to "more" so the fired ChangeModuleEvent carries that id and
        // onModuleChanged matches it when this tab is chosen.
        mId = "more";
        mType = "more";

        // The icon comes from a fixed path rather than from a button definition.
        BitmapDrawable bitmap = new BitmapDrawable(getResources(), mFileManager.getFile("/icon/morebutton"));

        // mTintPojo must be set before these calls, because setSelectBox and setText read it.
        setLayout();
        setSelectBox();
        setIcon(bitmap);
        setText("more");

        setOnTouchListener(getTouchListener());
        setOnClickListener(getClickListener());
    }

    private void setLayout() {
        // A width of 0 with weight 1 gives this tab the same share of the row as each
        // TabbarButton.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        this.setClickable(true);
        this.setLayoutParams(lp);

        ViewUtils.setBackgroundCompat(this, getResources().getDrawable(android.R.color.transparent));
    }

    private void setSelectBox() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, sGlobals.dpToPixels(6));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mSelectBox = new RelativeLayout(getContext());
        mSelectBox.setLayoutParams(lp);
        // The border colour is parsed from the palette's hex string.
        mSelectBox.setBackgroundColor(Color.parseColor(mTintPojo.tabbar.border));

        addView(mSelectBox);
    }

    private void setIcon(BitmapDrawable icon) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                sGlobals.dpToPixels(20), sGlobals.dpToPixels(20));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, sGlobals.dpToPixels(8), 0, 0);

        mIcon = new ImageView(getContext());
        mIcon.setLayoutParams(lp);
        mIcon.setImageDrawable(icon);
        mIcon.setClickable(true);
        mIcon.setOnTouchListener(getTouchListener());
        mIcon.setOnClickListener(getClickListener());

        addView(mIcon);
    }

    private void setText(String text) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = sGlobals.dpToPixels(3);

        mText = new TextView(getContext());
        mText.setLayoutParams(lp);
        mText.setClickable(true);
        mText.setText("More");
        mText.setTextColor(Color.parseColor(mTintPojo.tabbar.text));
        // The font size comes from the palette, and setTextSize reads it as scaled pixels.
        mText.setTextSize(mTintPojo.tabbar.fontSize);
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        mText.setEms(3);
        mText.setEllipsize(TextUtils.TruncateAt.END);

        mText.setOnTouchListener(getTouchListener());
        mText.setOnClickListener(getClickListener());

        addView(mText);
    }

    /**
     * This uses the same selection logic as TabbarButton, highlighting only for events whose id is
     * "more"; for other ids it restores colours from SettingsService rather than from mTintPojo.
     */
    public void onModuleChanged( @Observes ChangeModuleEvent event ) {
        ApplicationStylesPojo styles = mApplicationService.getAppConfiguration().styles;

        if (event.id.equals(mId)) {
            mSelectBox.setBackgroundColor(Color.parseColor(styles.color));
            mText.setTextColor(settingsService.getTintValue(styles.tint, TintThemeParam.TABBAR_SELECTED_TEXT_COLOR));
            mIcon.setColorFilter(Color.parseColor(styles.color));
        } else {
            mSelectBox.setBackgroundColor(settingsService.getTintValue(styles.tint, TintThemeParam.TABBAR_BORDER_COLOR));
            mText.setTextColor(settingsService.getTintValue(styles.tint, TintThemeParam.TABBAR_TEXT_COLOR));
            // The transparent filter colour leaves the icon's own colours visible.
            mIcon.setColorFilter(0);
        }
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from fire propagates to the caller, with no retry.
                events.fire(new ChangeModuleEvent(mId, mType));
            }
        };
    }

    private View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing shows the palette border colour across the button, and releasing or
                // cancelling restores the palette background.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setBackgroundColor(Color.parseColor(mTintPojo.tabbar.border));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setBackgroundColor(Color.parseColor(mTintPojo.tabbar.background));
                        break;
                }
                // Returning false keeps the touch unconsumed, so the click listener still fires.
                return false;
            }
        };
    }

}

/*
 * Horizontal tab bar that build() fills from a list of button definitions. It paints the tint
 * background and adds one TabbarButton for each visible definition. When there are more
 * definitions than fit in a row, it adds a TabbarMoreButton after the first ones. The view must be
 * injected before build() runs, because build() reads the tint settings.
 */
package com.elnobex.app.ui.core.tabbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public class TabbarView extends LinearLayout {

    @Inject EventManager events;
    @Inject ApplicationService mApplicationService;
    @Inject SettingsService settingsService;

    /**
     * A row holds at most five slots, and when the list overflows, one slot goes to the more
     * button.
     */
    final private int MAX_ROW_ELEMENTS = 5;

    public TabbarView(Context context) {
        super(context);

        if (!this.isInEditMode())
            RoboGuice.injectMembers(context, this);
    }

    public TabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode())
            RoboGuice.injectMembers(context, this);
    }

    @SuppressLint("NewApi")
    public TabbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode())
            RoboGuice.injectMembers(context, this);
    }

    public void build(List<LayoutButtonsPojo> buttons) {
        this.setBackgroundColor(settingsService.getTintValue(mApplicationService.getAppConfiguration().styles.tint, TintThemeParam.TABBAR_BACKGROUND_COLOR));

        int maxRowElement = MAX_ROW_ELEMENTS;

        // With up to five definitions, every non-hidden one gets a tab and no more button is
        // added.
        if (buttons.size() <= maxRowElement) {
            for (LayoutButtonsPojo button : buttons) {
                if(button.hidden) {
                    maxRowElement++;
                    continue;
                }
                addTab(button);
            }
        } else {
            // In the overflow case each hidden entry raises the limit so it uses no slot. With 7
            // buttons and button 1 hidden, the loop adds tabs for indexes 0, 2, 3 and 4, then adds
            // the more button.
            for (int i = 0; i < (maxRowElement - 1) && i < buttons.size(); i++) {
                if(buttons.get(i).hidden) {
                    maxRowElement++;
                    continue;
                }
                addTab(buttons.get(i));
            }
            addMore(buttons.subList((MAX_ROW_ELEMENTS), buttons.size()));
        }
    }

    public void addTab(LayoutButtonsPojo button) {
        TabbarButton tab = new TabbarButton(getContext(), button);
        this.addView(tab);
    }

    private void addMore(List<LayoutButtonsPojo> buttons) {
        TabbarMoreButton more = new TabbarMoreButton(getContext());
        this.addView(more);
    }
}

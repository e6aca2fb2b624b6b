/*
 * Fragment that lists application layout buttons as a themed ListView and turns a tap on a row
 * into a module-change event. onCreateView picks buttons from the configured layout, drops the
 * hidden ones, and colors the list and dividers from tint settings. It then hands the buttons to a
 * MoreListAdapter in more-mode. The adapter reports selections through onModuleChanged, which
 * fires them on the fragment's event manager.
 */
package com.elnobex.app.modules.smartphone.more;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.more.adapter.MoreListAdapter;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.system.ApplicationLayoutPojo;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintThemeParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreModule extends BaseSmartphoneFragment {

    private View mModuleview;
    private ListView mList;
    private MoreListAdapter mAdapter;

    public MoreModule(HashMap<String, Object> selectedModule) {
        super(selectedModule);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater,
                             android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        // Settings are loaded through the container's context only when a container is given;
        // otherwise the inflater passed in is used unchanged.
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }
        mModuleview = inflater.inflate(R.layout.module_more, container, false);
        mList = (ListView) mModuleview.findViewById(R.id.moduleList);

        ApplicationLayoutPojo layout = mApplicationService.getAppConfiguration().layout;
        List<LayoutButtonsPojo> buttons = null;
        // With more than five buttons, only those from index 4 onward are listed; seven buttons,
        // for example, give indexes 4, 5 and 6. With five or fewer buttons, the whole list is
        // used.
        if (layout.buttons != null && layout.buttons.size() > 5) {
            buttons = layout.buttons.subList(4, layout.buttons.size());
        } else {
            buttons = layout.buttons;
        }

        buttons = getButtonsWithoutHiddenModule(buttons);

        mList.setBackgroundColor(mSettingsService.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));

        ColorDrawable divider = new ColorDrawable(mSettingsService.getTintValue(mAppTint, TintThemeParam.TABBAR_MORE_SEPARATOR_COLOR));
        mList.setDivider(divider);
        // The divider is 1 dp converted to pixels. The int cast truncates, so density 3.0 gives 3
        // px and density 1.5 gives 1 px.
        mList.setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));
        mAdapter = new MoreListAdapter(mModuleview.getContext(), mApplicationService,
                R.layout.module_more_item, buttons);

        // In more-mode, the tab bar background color is used as the row's default color and the
        // tab bar text color as its pressed color.
        mAdapter.enableMoreModeSelector(true, mSettingsService.getTintValue(mAppTint, TintThemeParam.TABBAR_BACKGROUND_COLOR), mSettingsService
                .getTintValue(mAppTint, TintThemeParam.TABBAR_TEXT_COLOR));
        mAdapter.setOnChangeModuleListener(onModuleChanged);

        mList.setAdapter(mAdapter);

        return mModuleview;
    };

    /**
     * Builds a new list in the original order rather than removing items from the input, which may
     * be a subList view of the configuration.
     */
    private List<LayoutButtonsPojo> getButtonsWithoutHiddenModule(List<LayoutButtonsPojo> buttons) {
        List<LayoutButtonsPojo> newButtonsList = new ArrayList<LayoutButtonsPojo>();

        for (LayoutButtonsPojo layoutButtonsPojo : buttons) {
            if (!layoutButtonsPojo.hidden)
                newButtonsList.add(layoutButtonsPojo);
        }
        return newButtonsList;
    }

    /**
     * Each selection from the adapter is passed to the event manager unchanged.
     */
    private MoreListAdapter.IChangeModule onModuleChanged = new MoreListAdapter.IChangeModule() {

        @Override
        public void onModuleChanged(ChangeModuleEvent event) {
            mEventManager.fire(event);
        }
    };

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> data) {
    }

    @Override
    public void setupActionbar() {
        super.setupActionbar();
    }
}

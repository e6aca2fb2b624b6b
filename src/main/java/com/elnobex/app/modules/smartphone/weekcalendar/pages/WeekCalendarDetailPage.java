/*
 * Page that shows a week as a row of selectable day cells above a pager of per-day pages. Tapping
 * a cell makes it the only selected day and switches the pager to the page with the same index.
 * The pager adapter builds its pages as child fragments from the calendar data passed to the
 * constructor. Both views take their colors from the theme tint settings.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.pages;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.weekcalendar.adapter.DayGridItem;
import com.elnobex.app.modules.smartphone.weekcalendar.adapter.WeekDaysAdapter;
import com.elnobex.app.modules.smartphone.weekcalendar.adapter.WeekPagerAdapter;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.WeekCalendarPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.NoSwipeableViewPager;

import roboguice.util.Ln;

public class WeekCalendarDetailPage extends BasePage {

    private PagerAdapter mAdapter;
    private GridView mDaysView;
    private NoSwipeableViewPager mViewPager;
    private WeekDaysAdapter mDayAdapter;
    private Context mContext;
    private View mPage;
    private WeekCalendarPojo mCategory;

    /**
     * @param parent
     */
    public WeekCalendarDetailPage(BaseFragment parent, WeekCalendarPojo category) {
        super(parent);
        mCategory = category;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = container.getContext();

        mPage = (RelativeLayout) loadSettings(inflater, mContext).inflate(
                R.layout.module_weekcalendar_week_page, container, false);

        mViewPager = (NoSwipeableViewPager) mPage.findViewById(R.id.module_weekcalendar_pager);
        mDaysView = (GridView) mPage.findViewById(R.id.module_weekcalendaer_day_of_week_days);

        // The divider between pager items uses the tint's border color.
        ColorDrawable divider = new ColorDrawable(mSettings.getTintValue(mAppTint,
                TintThemeParam.BORDERS_COLOR));

        // Pages are created through the child fragment manager, so they are managed as children of
        // this page's fragment.
        mAdapter = new WeekPagerAdapter(mContext, getChildFragmentManager(), mCategory, divider);
        mViewPager.setAdapter(mAdapter);

        mDayAdapter = new WeekDaysAdapter(mContext, mAppTint, mAppColor);

        mDaysView.setAdapter(mDayAdapter);
        mDaysView.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));

        mDaysView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ln.d("@@ selected day " + position);
                // Clearing every flag before setting the tapped one keeps exactly one day
                // selected. The grid position doubles as the pager page index, so the day adapter
                // and the pager adapter must list days in the same order.
                resetDaysState(mDayAdapter.weekdays);
                mDayAdapter.weekdays[position].isSelected = true;
                // Redraws the cells so the new selection shows.
                mDayAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(position);
            }
        });

        return mPage;
    }

    /**
     * Clears the selected flag on every day; an empty array leaves nothing to do.
     */
    protected void resetDaysState(DayGridItem[] weekdays) {
        for (int i = 0; i < weekdays.length; i++) {
            weekdays[i].isSelected = false;
        }
    }
}

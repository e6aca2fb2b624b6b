/*
 * Feeds a pager seven day pages, Monday to Sunday, each a WeekDayFragment for that day's
 * activities. The constructor indexes the category's day list by day code. getItem then maps page
 * index 0 to 6 onto the codes mon to sun to look that day up. A day missing from the data yields a
 * fragment with null data, which shows the no-activity message.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnobex.app.modules.smartphone.weekcalendar.pojo.DayActivityPojo;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.WeekCalendarPojo;

import java.util.ArrayList;
import java.util.HashMap;

import roboguice.util.Ln;

public class WeekPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count at seven, which matches the cases handled in getItem; the
     * strings are returned as page titles exactly as written.
     */
    private static final String[] titles = new String[] { "one", "two", "three", "four", "five", "6", "7" };
    private HashMap<String, DayActivityPojo> daysActivitiesMap;

    private Context mContext;
    private WeekCalendarPojo mCategory;
    private ColorDrawable mDivider;

    public WeekPagerAdapter(Context context, FragmentManager fm, WeekCalendarPojo category, ColorDrawable divider) {
        super(fm);
        mContext = context;
        // The map is built before the fields are set. A null category throws here, while a null
        // day list leaves the map empty.
        initDayActivities(category.dayActivities);
        mCategory = category;
        mDivider = divider;
    }

    private void initDayActivities(ArrayList<DayActivityPojo> dayActivities)
    {
        daysActivitiesMap = new HashMap<String, DayActivityPojo>();

        // check if dayActivities is null
        if (dayActivities != null)
        {
            for (DayActivityPojo act : dayActivities)
            {
                // Keyed by each entry's day code; if two entries share a code, the later one
                // replaces the earlier.
                this.daysActivitiesMap.put(act.day, act);
            }
        }
        else
        {
            Ln.w("dayActivities is null, daysActivitiesMap has not valid value");
        }
    }


    @Override
    public WeekDayFragment getItem(int index) {

        WeekDayFragment day = null;

        // Index 2, for example, looks up "wed". An index outside 0 to 6 matches no case, so null
        // is returned.
        switch (index) {
            case 0:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("mon"), mDivider);
                break;
            case 1:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("tue"), mDivider);
                break;
            case 2:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("wed"), mDivider);
                break;
            case 3:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("thu"), mDivider);
                break;
            case 4:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("fri"), mDivider);
                break;
            case 5:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("sat"), mDivider);
                break;
            case 6:
                day = new WeekDayFragment(mContext, daysActivitiesMap.get("sun"), mDivider);
                break;
        }

        return day;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}

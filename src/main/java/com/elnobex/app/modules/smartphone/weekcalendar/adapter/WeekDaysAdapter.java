/*
 * Supplies the seven weekday labels for a grid, one cell per day, and marks the selected day with
 * a strip in the app colour. The labels come from MessagesService keys numbered 1 to 7, starting
 * at Monday. Selection lives in the public weekdays array; getView reads isSelected only while
 * binding a cell, so a change appears once that cell is bound again.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class WeekDaysAdapter extends BaseAdapter {


    @Inject private MessagesService mMessages;
    @Inject private SettingsService mSettings;

    private int mAppColor;
    private String mAppTint;
    private Context mContext;

    /**
     * Always seven entries, indexed by grid position; the array reference is final, but code
     * holding the adapter can change each item's isSelected.
     */
    public final DayGridItem[] weekdays;



    public WeekDaysAdapter(Context context, String appTint, int appColor) {
        super();

        // Injection has to come first because mMessages is read just below.
        RoboGuice.injectMembers(context, this);
        mContext = context;

        mAppColor = appColor;
        mAppTint = appTint;

        String monday = mMessages.getMessage("week_calendar_day_1");
        String tuesday = mMessages.getMessage("week_calendar_day_2");
        String wednesday = mMessages.getMessage("week_calendar_day_3");
        String thursday = mMessages.getMessage("week_calendar_day_4");
        String friday = mMessages.getMessage("week_calendar_day_5");
        String saturday = mMessages.getMessage("week_calendar_day_6");
        String sunday = mMessages.getMessage("week_calendar_day_7");


        // Monday starts as the only selected day.
        weekdays = new DayGridItem[]{
                new DayGridItem(monday, true),
                new DayGridItem(tuesday),
                new DayGridItem(wednesday),
                new DayGridItem(thursday),
                new DayGridItem(friday),
                new DayGridItem(saturday),
                new DayGridItem(sunday)
        };
    }


    @Override
    public int getCount() {
        return weekdays.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed here; callers read the data for a position from weekdays
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so position 3 maps to id 3, the fourth day.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the grid's layout parameters to
            // the cell without adding the view to the grid here.
            view = inflater.inflate(R.layout.module_weekcalendar_grid_view_item, parent, false);

            holder = new ViewHolder();
            holder.dayOfWeekName = (TextView) view.findViewById(R.id.module_weekcalendar_day_of_week_name);
            holder.dayOfWeekSelected = view.findViewById(R.id.module_weekcalendar_day_of_week_selected);

            view.setTag(R.string.view_recycle_tag, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.string.view_recycle_tag);
        }

        // The text colour comes from the tint on every bind, so recycled cells pick up the current
        // tint value.
        holder.dayOfWeekName.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        DayGridItem selectedItem = weekdays[position];

        holder.dayOfWeekName.setText(selectedItem.day);

        // Both branches set a colour because cells are recycled: a reused cell that was
        // highlighted would otherwise keep the app colour. A value of 0 is fully transparent.
        if (selectedItem.isSelected)
            holder.dayOfWeekSelected.setBackgroundColor(mAppColor);
        else
            holder.dayOfWeekSelected.setBackgroundColor(0);


        holder.reset();

        return view;
    }



    private static class ViewHolder extends BaseViewHolder {
        public TextView dayOfWeekName;
        public View dayOfWeekSelected;

    }
}

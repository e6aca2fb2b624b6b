/*
 * Binds each ActivityPojo of a day to a list row showing its title, subtitle, start and end time
 * and a colour swatch. Every row comes from one layout. A new row gets a ViewHolder stored on the
 * view as a tag, and a recycled row reuses that holder, so the child-view lookups happen once per
 * row view rather than on every bind.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.ActivityPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public class WeekDayActivityListAdapter extends ArrayAdapter<ActivityPojo> {

    @Inject private LayoutInflater mInflater;
    @Inject private EventManager mEventManager;
    @Inject private FilemanagerService mFileManager;


    public WeekDayActivityListAdapter(Context context, List<ActivityPojo> elements) {
        super(context, R.layout.module_weekcalendar_list_item, elements);

        // Injection runs in the constructor so mInflater is set before any getView call; without
        // it the inflate call in getView would hit a null field.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ActivityPojo activity = getItem(position);
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and cached in a new ViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.module_weekcalendar_list_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.colorView = (TextView)convertView.findViewById(R.id.color);
            holder.startime = (TextView) convertView.findViewById(R.id.starttime);
            holder.endtime = (TextView) convertView.findViewById(R.id.endtime);


            // The holder is stored under a resource-id key rather than as the plain tag, so the
            // else branch must read it back with the same key.
            convertView.setTag(R.string.view_recycle_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
        }


        holder.title.setText(activity.title);
        holder.subtitle.setText(activity.subtitle);


        holder.startime.setText(activity.startTime);
        holder.endtime.setText(activity.endTime);

        // Color.parseColor needs a colour string such as "#FF8800" or a colour name; a malformed
        // value throws IllegalArgumentException, so every activity must carry a parseable colour.
        holder.colorView.setBackgroundColor(Color.parseColor(activity.color));



        holder.reset();
        return convertView;
    }



    /**
     * Caches the row's child views; colorView is typed as a plain View because only its background
     * is set.
     */
    private static class ViewHolder extends BaseViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView startime;
        public TextView endtime;
        public View colorView;
    }
}

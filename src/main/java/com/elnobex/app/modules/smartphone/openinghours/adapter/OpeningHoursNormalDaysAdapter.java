/*
 * Adapts a site's weekly opening days to list rows. The constructor injects the inflater and the
 * settings and messages services, keeps the same day list it hands to ArrayAdapter, and reads the
 * text color from the given tint. getView reuses each row's ViewHolder through a view tag. It
 * fills in the day name, the morning and afternoon labels and their hour strings, all in that
 * color.
 */
package com.elnobex.app.modules.smartphone.openinghours.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.openinghours.pojo.DayPart;
import com.elnobex.app.modules.smartphone.openinghours.pojo.NormalDay;
import com.elnobex.app.modules.smartphone.openinghours.pojo.NormalOpeningPojo;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class OpeningHoursNormalDaysAdapter  extends ArrayAdapter<NormalDay> {

	@Inject private LayoutInflater mInflater;
	@Inject private SettingsService mSettings; 
	@Inject protected MessagesService mMessages;
	
	private ArrayList<NormalDay> mElementsDays;
	/**
	 * Read once from the tint's TEXT_COLOR and applied to every text in each row.
	 */
	public int mTextColor;
	private int mStatePressedColor;

	public OpeningHoursNormalDaysAdapter(Context context, String appTint, NormalOpeningPojo elementsWeek) {
        super(context, R.layout.module_openingours_week_list_element, elementsWeek.normalDaysWeekList);
        // Injection must run before mSettings is read on the following lines.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.mElementsDays = elementsWeek.normalDaysWeekList;
        mTextColor = mSettings.getTintValue(appTint, TintThemeParam.TEXT_COLOR);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	NormalDay day = mElementsDays.get(position);
        ViewHolder holder;
        // New rows are inflated and their views looked up once; recycled rows get the holder back
        // from the same tag key.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.module_openingours_week_list_element, null);
            
            ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
            
            holder = new ViewHolder();
            holder.dayOfWeek = (TextView) convertView.findViewById(R.id.opening_ours_day);
            holder.morningLabel = (TextView) convertView.findViewById(R.id.opening_ours_morning_label);
            holder.morning = (TextView) convertView.findViewById(R.id.opening_ours_morning_value);
            holder.afternoonLabel = (TextView) convertView.findViewById(R.id.opening_ours_afternoon_label);
            holder.afternoon = (TextView) convertView.findViewById(R.id.opening_ours_afternoon_value);
            
            convertView.setTag(R.string.view_recycle_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
        }
        
        // Labels are set on every call from the messages service, with a colon appended.
        holder.morningLabel.setText(mMessages.getMessage("opening_hours_morning") + ":");
        holder.afternoonLabel.setText(mMessages.getMessage("opening_hours_afternoon") + ":");
        
        holder.morning.setTextColor(mTextColor);
        holder.morning.setText(getDayPartString(day.morning));
        holder.morningLabel.setTextColor(mTextColor);
        holder.afternoonLabel.setTextColor(mTextColor);
        holder.afternoon.setTextColor(mTextColor);
        holder.afternoon.setText(getDayPartString(day.afternoon));
        holder.dayOfWeek.setTextColor(mTextColor);
        holder.dayOfWeek.setText(day.dayOfWeek);
        
        holder.reset();
        
        return convertView;
    }
    
    private String getDayPartString(DayPart dayPart) {
		// Closed parts show the "opening_hours_close" message; open parts show from and to joined
		// by " - ", so "09:00" and "13:00" give "09:00 - 13:00".
		return (!dayPart.isOpen) ? mMessages.getMessage("opening_hours_close") : dayPart.from + " - " + dayPart.to;
	}

	private static class ViewHolder extends BaseViewHolder{
    	public TextView dayOfWeek;
    	public TextView morningLabel;
    	public TextView morning;
    	public TextView afternoonLabel;
    	public TextView afternoon;
    }
}

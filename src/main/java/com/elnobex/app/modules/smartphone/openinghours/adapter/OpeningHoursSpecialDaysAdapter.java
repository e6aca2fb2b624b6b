/*
 * Adapts a site's special opening days to list rows. Like the weekly adapter, it injects its
 * services, keeps the list it passes to ArrayAdapter and reads its colors from the tint, with an
 * extra secondary color for descriptions. getView reuses a tagged ViewHolder. It fills in a title,
 * an optional HTML description, the date with its weekday, and the morning and afternoon hours or
 * the closed message.
 */
package com.elnobex.app.modules.smartphone.openinghours.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.openinghours.pojo.DayPart;
import com.elnobex.app.modules.smartphone.openinghours.pojo.SpecialDayElement;
import com.elnobex.app.modules.smartphone.openinghours.pojo.SpecialOpeningPojo;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import roboguice.RoboGuice;

public class OpeningHoursSpecialDaysAdapter  extends ArrayAdapter<SpecialDayElement> {

	@Inject private LayoutInflater mInflater;
	@Inject private SettingsService mSettings; 
	@Inject private MessagesService mMessages;
	
	private ArrayList<SpecialDayElement> mElementsDays;
	/**
	 * Used only for the description; every other text uses mTextColor.
	 */
	private int mSecondaryTextColor;
	private int mTextColor;
	private int mStatePressedColor;

	public OpeningHoursSpecialDaysAdapter(Context context, String appTint, SpecialOpeningPojo elementsWeek) {
        super(context, R.layout.module_openingours_special_list_element, elementsWeek.elements);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.mElementsDays = elementsWeek.elements;
        // Both colors are read once after injection, so a tint change needs a new adapter.
        mTextColor = mSettings.getTintValue(appTint, TintThemeParam.TEXT_COLOR);
        mSecondaryTextColor = mSettings.getTintValue(appTint, TintThemeParam.SECONDARY_TEXT_COLOR);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SpecialDayElement day = mElementsDays.get(position);
        ViewHolder holder;
        // A new row is inflated and its eight views looked up once; the holder is stored under
        // R.string.view_recycle_tag and read back from that tag on recycled rows.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.module_openingours_special_list_element, null);
            
            ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
            
            holder = new ViewHolder();
            holder.dayTitle = (TextView) convertView.findViewById(R.id.opening_ours_special_day_title);
            holder.dayDescription = (TextView) convertView.findViewById(R.id.opening_ours_special_day_description);
            holder.dayLabel = (TextView) convertView.findViewById(R.id.opening_ours_special_day_label);
            holder.dayValue = (TextView) convertView.findViewById(R.id.opening_ours_special_day_value);
            holder.morningLabel = (TextView) convertView.findViewById(R.id.opening_ours_special_morning_label);
            holder.morningValue = (TextView) convertView.findViewById(R.id.opening_ours_special_morning_value);
            holder.afternoonLabel = (TextView) convertView.findViewById(R.id.opening_ours_special_afternoon_label);
            holder.afternoonValue = (TextView) convertView.findViewById(R.id.opening_ours_special_afternoon_value);
            
            convertView.setTag(R.string.view_recycle_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
        }
        
        holder.dayTitle.setTextColor(mTextColor);
        holder.dayDescription.setTextColor(mSecondaryTextColor);
        holder.dayLabel.setTextColor(mTextColor);
        holder.dayValue.setTextColor(mTextColor);
        holder.morningLabel.setTextColor(mTextColor);
        holder.morningValue.setTextColor(mTextColor);
        holder.afternoonLabel.setTextColor(mTextColor);
        holder.afternoonValue.setTextColor(mTextColor);
        
        holder.dayLabel.setText(mMessages.getMessage("opening_hours_day") + ":");
        holder.morningLabel.setText(mMessages.getMessage("opening_hours_morning") + ":");
        holder.afternoonLabel.setText(mMessages.getMessage("opening_hours_afternoon") + ":");
        
        holder.dayTitle.setText(day.title);
        // The date string goes through getDayString to gain its weekday prefix.
        holder.dayValue.setText(getDayString(day.data));
        holder.morningValue.setText(getDayPartString(day.morning));
        holder.afternoonValue.setText(getDayPartString(day.afternoon));
        
        // Visibility is set in both branches because a recycled row may still show an earlier
        // item's description.
        if(day.description != null && day.description.length() > 0){
        	// LinkMovementMethod makes links in the HTML description respond to taps.
        	holder.dayDescription.setMovementMethod(LinkMovementMethod.getInstance());
        	holder.dayDescription.setText(Html.fromHtml(day.description));
	        holder.dayDescription.setVisibility(View.VISIBLE);
        }else{
        	holder.dayDescription.setVisibility(View.GONE);
        }

        holder.reset();
        
        return convertView;
    }
    
    private CharSequence getDayString(String data){
    	// Weekday names are always Italian, whatever the device locale.
    	SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.ITALY);
    	// The pattern matches OpeningHoursModule.DATE_FORMAT; if parsing gives null, the weekday
    	// stays empty and the result starts with ", " followed by the raw string.
    	Date d = CalendarUtility.getDate(data, "dd-MM-yyyy");
    	String weekDay = "";
    	if( d != null)
    		weekDay = format.format(d);
    	
    	// For a parsed date the result is the weekday name, a comma and a space, then the string
    	// as given.
    	return weekDay + ", " + data;
    }
    
    private String getDayPartString(DayPart dayPart) {
		// Same rule as in the weekly adapter: the closed message, or from and to joined by " - ".
		return (!dayPart.isOpen) ? mMessages.getMessage("opening_hours_close") : dayPart.from + " - " + dayPart.to;
	}
    private static class ViewHolder extends BaseViewHolder{
    	public TextView dayTitle;
    	public TextView dayDescription;
    	public TextView dayLabel;
    	public TextView dayValue;
    	public TextView morningLabel;
    	public TextView morningValue;
    	public TextView afternoonLabel;
    	public TextView afternoonValue;
    }
	

}

/*
 * Fills one row view per daily forecast, showing the first row as the current day and later rows
 * as summaries. The constructor has RoboGuice inject the inflater and settings, reads the tint's
 * text color and parses the day-part index. getView reuses or inflates a row, and setup fills it.
 * Row 0 takes its icon and current temperature from the chosen part of the day, while other rows
 * take their icon from part 2. A row with a date shows an Italian weekday followed by day/month
 * parsed from a yyyy-MM-dd string.
 */
package com.elnobex.app.modules.smartphone.meteo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.meteo.pojo.ForecastPojo;
import com.elnobex.app.modules.smartphone.meteo.pojo.PartPojo;
import com.elnobex.app.modules.smartphone.meteo.utils.WeatherIcon;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class MeteoAdapter extends ArrayAdapter<ForecastPojo> {
	
	@Inject private LayoutInflater mInflater;
	@Inject private SettingsService mSettings;

	private int listItemId;
	private String mTint;
	private int mPosition;
	private int mDayPart;
	public int mTextColor;
	public MeteoAdapter(Context context, int resource, List<ForecastPojo> objects, String dayPart, String tint) {
		super(context, resource, objects);
		// Injection must run before the next line, which reads mSettings.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mTextColor = mSettings.getTintValue(tint, TintThemeParam.TEXT_COLOR);
		listItemId = resource;
		mTint = tint;
		// dayPart must be a decimal integer string, or parseInt throws NumberFormatException. The
		// value later indexes item.part.
		mDayPart = Integer.parseInt(dayPart);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ForecastPojo button = getItem(position);
		mPosition = position;
		// Rows are recycled, and setup sets the visibility of both temperature blocks on every
		// call.
		if (convertView == null) {
			convertView = mInflater.inflate(listItemId, null);
		}

		setup(convertView, button, position);
		return convertView;
	}

	private void setup(View convertView, ForecastPojo item, int position) {
		
		ImageView thumbnail = (ImageView)convertView.findViewById(R.id.module_meteo_day_weather_icon);
		TextView date = (TextView)convertView.findViewById(R.id.module_meteo_day_date_text);
		TextView view = (TextView)convertView.findViewById(R.id.subtitle);

		TextView tMaxCurrent = (TextView)convertView.findViewById(R.id.module_meteo_current_day_max_temperature);
		TextView tMinCurrent = (TextView)convertView.findViewById(R.id.module_meteo_current_day_min_temperature);
		
		TextView tMaxOthers = (TextView)convertView.findViewById(R.id.module_meteo_other_days_max_temperature);
		TextView tMinOthers = (TextView)convertView.findViewById(R.id.module_meteo_other_days_min_temperature);
		
		TextView tReal = (TextView)convertView.findViewById(R.id.module_meteo_current_day_average_temperature);
		
		RelativeLayout currentDayTemperature = (RelativeLayout)convertView.findViewById(R.id.module_meteo_current_day_weather);
		RelativeLayout otherDaysTemperature = (RelativeLayout)convertView.findViewById(R.id.module_meteo_other_days_weather);
		
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.module_meteo_day_item_layout);
		
		date.setTextColor(mTextColor);
		tReal.setTextColor(mTextColor);
		
		int idIcon;
		String realTemp;
		PartPojo partOfDay;
		// Row 0 needs item.part to have more than mDayPart entries. Other rows need at least three
		// entries, because they read index 2.
		if (position == 0){
			currentDayTemperature.setVisibility(View.VISIBLE);
			otherDaysTemperature.setVisibility(View.GONE);
			partOfDay = getPartOfDay(item);
			idIcon = WeatherIcon.getIdIconResources(partOfDay.value);
			thumbnail.setImageResource(idIcon);
			thumbnail.setColorFilter(mTextColor);
			
			realTemp = partOfDay.temp;
			
			tReal.setText(realTemp + convertView.getContext().getString(R.string.meteo_temperature_unit));
			
		}
		else {
			currentDayTemperature.setVisibility(View.GONE);
			otherDaysTemperature.setVisibility(View.VISIBLE);
			idIcon = WeatherIcon.getIdIconResources(item.part.get(2).value);
			thumbnail.setImageResource(idIcon);
			thumbnail.setColorFilter(mTextColor);
		}

		String dateAsString;
		if (item.date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The empty default means a parse failure is logged and the date shows blank instead
			// of throwing.
			dateAsString="";		
			try {
				Date d = dateFormat.parse(item.date);
				dateAsString = getDateAsString(d);
			} catch (ParseException e) {
				Ln.e(e);
			}
			date.setText(dateAsString);
			date.setVisibility(View.VISIBLE);
		}
		
		// Without braces, each else belongs to the inner if. So a non-null tmax goes to the
		// current-day view on row 0 and to the other-days view on later rows.
		if (item.tmax != null)
			if (position == 0)
				tMaxCurrent.setText(item.tmax + convertView.getContext().getString(R.string.meteo_temperature_unit));
			else tMaxOthers.setText(item.tmax + convertView.getContext().getString(R.string.meteo_temperature_unit));
		if (item.tmin != null)
			if (position == 0)
				tMinCurrent.setText(item.tmin + convertView.getContext().getString(R.string.meteo_temperature_unit));
			else tMinOthers.setText(item.tmin + convertView.getContext().getString(R.string.meteo_temperature_unit));
	}
	
	private String getDateAsString(Date d) {
		Calendar date = Calendar.getInstance();
        date.setTime(d);
        
        // Calendar numbers weekdays 1 (Sunday) to 7 (Saturday), which the switch covers in full.
        // getInstance uses the default time zone.
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
        int month = date.get(Calendar.MONTH);
        
        String dayOfWeekString = "";
        String dayOfMonthString;
        String monthString;
        
        // Pads to two digits, so day 5 becomes "05" and day 12 stays "12".
        if (dayOfMonth < 10)
        	dayOfMonthString = "0" + String.valueOf(dayOfMonth);
        else dayOfMonthString = String.valueOf(dayOfMonth);
        
        // Calendar.MONTH counts from 0, so index 2 becomes 3 and is padded to "03". Day 5 of that
        // month prints as "05/03".
        if (month+1 < 10)
        	monthString = "0" + String.valueOf(month+1);
        else monthString = String.valueOf(month+1);
        
        switch (dayOfWeek) {
        case 1: dayOfWeekString = "Domenica";
        	break;
        case 2: dayOfWeekString = "Lunedì";
        	break;
        case 3: dayOfWeekString = "Martedì";
        	break;
        case 4: dayOfWeekString = "Mercoledì";
        	break;
        case 5: dayOfWeekString = "Giovedì";
        	break;
        case 6: dayOfWeekString = "Venerdì";
        	break;
        case 7: dayOfWeekString = "Sabato";
        	break;
        }
        
		return dayOfWeekString + " " + dayOfMonthString + "/" + monthString;
	}	
	
	/**
	 * Picks the part of the day chosen in the constructor. It throws IndexOutOfBoundsException if
	 * the list is shorter than mDayPart + 1.
	 */
	protected PartPojo getPartOfDay(ForecastPojo item) {
		return item.part.get(mDayPart);
	}
	

}

/*
 * Fills one detail row per part-of-day forecast. Each row gets labels from the message service,
 * values from the PartPojo with unit strings from resources, and a weather icon, all tinted with
 * the tint's text color. The constructor has RoboGuice inject its members before looking up that
 * color. getView reuses or inflates the row before setup writes its fields.
 */
package com.elnobex.app.modules.smartphone.meteo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.meteo.pojo.PartPojo;
import com.elnobex.app.modules.smartphone.meteo.utils.WeatherIcon;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.RoboGuice;

public class MeteoPartAdapter extends ArrayAdapter<PartPojo> {

	@Inject private LayoutInflater mInflater;
	@Inject private MessagesService mMessages;
	@Inject private SettingsService mSettings;

	private int partId;
	private String mTint;
	private int mTextColor;

	public MeteoPartAdapter(Context context, int resource, List<PartPojo> objects, String tint) {
		super(context, resource, objects);
		// Injection must precede the next line, which reads mSettings.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mTextColor = mSettings.getTintValue(tint, TintThemeParam.TEXT_COLOR);
		partId = resource;
		mTint = tint;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PartPojo button = getItem(position);
		// A recycled row is reused as is, because setup rewrites every text and the icon.
		if (convertView == null) {
			convertView = mInflater.inflate(partId, null);
		}

		setup(convertView, button, position);
		return convertView;
	}

	private void setup(View convertView, PartPojo item, int position) {

		TextView temperatureLabel = (TextView)convertView.findViewById(R.id.module_meteo_detail_temperature_label);
		TextView RainLabel = (TextView)convertView.findViewById(R.id.module_meteo_detail_rain_label);
		TextView WindLabel = (TextView)convertView.findViewById(R.id.module_meteo_detail_wind_label);
		TextView partOfDayLabel = (TextView)convertView.findViewById(R.id.module_meteo_detail_part_of_day_label);
		TextView partOfDayText = (TextView)convertView.findViewById(R.id.module_meteo_detail_part_of_day_text);
		
		TextView partOfDayTemperatureText = (TextView)convertView.findViewById(R.id.module_meteo_detail_temperature_text);
		TextView partOfDayRainText = (TextView)convertView.findViewById(R.id.module_meteo_detail_rain_text);
		TextView partOfDayWindText = (TextView)convertView.findViewById(R.id.module_meteo_detail_wind_text);
		
		// Colors are set on every bind, so recycled rows always carry this adapter's tint.
		temperatureLabel.setTextColor(mTextColor);
		RainLabel.setTextColor(mTextColor);
		WindLabel.setTextColor(mTextColor);
		partOfDayLabel.setTextColor(mTextColor);
		partOfDayText.setTextColor(mTextColor);
		
		partOfDayTemperatureText.setTextColor(mTextColor);
		partOfDayRainText.setTextColor(mTextColor);
		partOfDayWindText.setTextColor(mTextColor);
		
		// Labels come from message keys, with ": " appended, as in "<temperature label>: ".
		temperatureLabel.setText(mMessages.getMessage("weather_temperature")+ ": ");		
		RainLabel.setText(mMessages.getMessage("weather_rain")+ ": ");
		WindLabel.setText(mMessages.getMessage("weather_wind")+ ": ");
		
		ImageView partIcon = (ImageView)convertView.findViewById(R.id.module_meteo_detail_part_of_day_weather_icon);
		// WeatherIcon maps the part's value to a drawable id. The color filter then tints the icon
		// to match the text.
		int resId = WeatherIcon.getIdIconResources(item.value);
		partIcon.setImageResource(resId);
		partIcon.setColorFilter(mTextColor);
		
		// StringUtils.capitalize uppercases only the first character and returns null for a null
		// desc.
		partOfDayLabel.setText(StringUtils.capitalize(item.desc));
		partOfDayText.setText(item.text);
		
		// String concatenation turns a null field into the text "null". The wind line reads speed,
		// space, unit, space, direction.
		partOfDayTemperatureText.setText(item.temp + convertView.getContext().getString(R.string.meteo_temperature_unit));
		partOfDayRainText.setText(item.prec+" " + convertView.getContext().getString(R.string.meteo_rain_unit));
		partOfDayWindText.setText(item.wvel+" " + convertView.getContext().getString(R.string.meteo_wind_unit)+" "+item.wdir);

	}
	

}

/*
 * Shows one forecast day of a location: a header with place, date, minimum and maximum, main
 * temperature, wind text and weather icon, and below it a list of all parts of that day. The
 * caller builds the page with a location and must call setCurrentElement before the view is
 * created, because onCreateView runs setupUI and then updateUI, and updateUI reads the chosen
 * forecast and day part. setupUI looks up the widgets and applies the theme colours. updateUI
 * fills them from the selected forecast, then fills the part list and resizes it to its full
 * height.
 */
package com.elnobex.app.modules.smartphone.meteo.pages;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.meteo.adapter.MeteoPartAdapter;
import com.elnobex.app.modules.smartphone.meteo.pojo.ForecastPojo;
import com.elnobex.app.modules.smartphone.meteo.pojo.LocationPojo;
import com.elnobex.app.modules.smartphone.meteo.pojo.PartPojo;
import com.elnobex.app.modules.smartphone.meteo.utils.WeatherIcon;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.compatibility.AdapterUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import roboguice.util.Ln;

public class MeteoDetailPage extends BasePage {

	/**
	 * Forecast index treated as today. Only that day shows the day part chosen in
	 * setCurrentElement, and its main temperature comes from that part.
	 */
	private static final int CURRENT_DAY = 0;
	/**
	 * Part index used for every day other than today, so those days need at least three parts or
	 * get throws.
	 */
	private static final int AFTERNOON = 2;
	private View mPage;

	private ForecastPojo mForecastPojo;
	private LocationPojo mLocationPojo;
	private int mForecastPosition;
	
	/**
	 * Index into today's part list, parsed from the string passed to setCurrentElement.
	 */
	private int mDayPart;

	private TextView mPlace;
	private TextView mDay;
	private TextView mMinTemp;
	private TextView mMaxTemp;
	private TextView mMainTemp;
	private TextView mMainDescription;
	private ImageView mIcon;

	/**
	 * Set in onCreateView. When a container exists it comes from loadSettings with the container's
	 * context; otherwise it is the inflater passed in.
	 */
	LayoutInflater localInflater;

	private RelativeLayout mDetailWrapper;

	private LinearLayout mPartOfDaySet;
	
	private ListView mPartsListView;

	private String mPageId;
	/**
	 * Created on the first setListView call and kept, so later calls refill it instead of building
	 * a new one.
	 */
	MeteoPartAdapter partAdapter;

	public MeteoDetailPage(BaseFragment parentElement, String pageId,
			LocationPojo locationPojo) {
		super(parentElement);
		mContext = parentElement.getActivity();
		mLocationPojo = locationPojo;
		mPageId = pageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		localInflater = null;
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		} else
			localInflater = inflater;

		mPage = localInflater.inflate(
				R.layout.module_meteo_detail_page_layout, container, false);

		// Carico i widget
		setupUI();

		updateUI();

		return mPage;
	}

	/**
	 * currentElement must be a valid index into the location's forecast list, or get throws at
	 * once. dayPart must parse as an int, or NumberFormatException is thrown; it is only used as a
	 * part index later, when updateUI runs for day 0.
	 */
	public void setCurrentElement(int currentElement, String dayPart) {
		mForecastPosition = currentElement;
		mForecastPojo = mLocationPojo.forecast.get(mForecastPosition);
		mDayPart = Integer.parseInt(dayPart);
	}

	/**
	 * Metodo che inizializza l'interfaccia grafica impostando i componenti e
	 * assegnando gli eventuali manager di gestione dei widget se necessari.
	 */
	protected void setupUI() {
		mDetailWrapper = (RelativeLayout) mPage
				.findViewById(R.id.module_meteo_detail_main);

		mPlace = (TextView) mPage.findViewById(R.id.module_meteo_detail_place);
		mDay = (TextView) mPage.findViewById(R.id.module_meteo_detail_main_date_text);
		mMinTemp = (TextView) mPage
				.findViewById(R.id.module_meteo_detail_min_temperature);
		mMaxTemp = (TextView) mPage
				.findViewById(R.id.module_meteo_detail_max_temperature);
		mMainTemp = (TextView) mPage
				.findViewById(R.id.module_meteo_detail_main_temperature);
		mMainDescription = (TextView) mPage
				.findViewById(R.id.module_meteo_detail_main_description);

		mPartOfDaySet = (LinearLayout) mPage
				.findViewById(R.id.module_meteo_detail_layout);

		mIcon = (ImageView) mPage
				.findViewById(R.id.module_meteo_detail_main_weather_icon);

		mPartsListView = (ListView) mPage.findViewById(R.id.module_meteo_list_day_parts);

		// The same border colour goes to the list divider and to the views above and below the
		// list, so the list edges match its rows. The divider is 1 dp, converted to pixels.
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
		mPartsListView.setDivider(new ColorDrawable(bordersColor));
		mPartsListView.setDividerHeight(ConvertDimesion.dpToPx(1, getResources()));

		mPage.findViewById(R.id.module_meteo_list_day_parts_top_divider).setBackgroundColor(bordersColor); 
		mPage.findViewById(R.id.module_meteo_list_day_parts_bottom_divider).setBackgroundColor(bordersColor);
		
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		((TextView)mPage.findViewById(R.id.credits)).setTextColor(textColor);
		mDay.setTextColor(textColor);
		mMainDescription.setTextColor(textColor);
		mMainTemp.setTextColor(textColor);
		
		// The light theme puts the box colour behind the header; every other theme uses the
		// background colour.
		if (TintTheme.fromString(mAppTint).equals(TintTheme.LIGHT)) {
			mDetailWrapper.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
		}
		else {
			mDetailWrapper.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
		}
		
		
	}

	/**
	 * Metodo per aggiornare l'interfaccia grafica.
	 */
	public void updateUI() {

		// Capitalize upper-cases only the first character of the name, and the province follows in
		// brackets.
		mPlace.setText(StringUtils.capitalize(mLocationPojo.details.name)
				+ " (" + mLocationPojo.details.province + ")");
		mMinTemp.setText(getString(R.string.meteo_min_temperature,
				mForecastPojo.tmin));
		mMaxTemp.setText(getString(R.string.meteo_max_temperature,
				mForecastPojo.tmax));

		PartPojo part;
		int mainTemp;
		// Today uses the selected part for icon, wind and temperature. Other days use the
		// afternoon part for icon and wind, and show the average of tmin and tmax.
		if (mForecastPosition == CURRENT_DAY) {
			part = getPartOfDay();
			mainTemp = Integer.parseInt(part.temp);
		} else {
			part = mForecastPojo.part.get(AFTERNOON);
			// Temperatura media del giorno
			mainTemp = getAverageTemp();
		}
		String wDir = part.wdir;
		String wVel = part.wvel;
		// LinkMovementMethod makes links in the HTML text respond to taps. The text is two message
		// pieces around the wind direction and speed, followed by the unit.
		mMainDescription.setMovementMethod(LinkMovementMethod.getInstance());
		mMainDescription.setText(Html
				.fromHtml(mMessages
						.getMessage("weather_wind_description_part1") + " "
						+ wDir
						+ " "
						+ mMessages
								.getMessage("weather_wind_description_part2")
						+ " " + wVel + " "
						+ getString(R.string.meteo_wind_unit) + "."));

		int resId = WeatherIcon.getIdIconResources(part.value);
		mIcon.setImageResource(resId);
		// Tinting the icon with the text colour makes it follow the theme.
		mIcon.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		mMainTemp.setText(mainTemp + getString(R.string.meteo_temperature_unit));
		// The forecast date must be yyyy-MM-dd. If it fails to parse, the error is logged and the
		// date label is set to an empty string.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		String dateAsString = "";
		try {
			d = dateFormat.parse(mForecastPojo.date);
			dateAsString = getDateAsString(d);
		} catch (ParseException e) {
			Ln.e(e);
		}

		mDay.setText(dateAsString);
		setListView();

	}
	
	protected void updatePartOfDay(PartPojo part) {
	}

	/**
	 * Returns the weekday name, a line break, then DD/MM/YYYY with zero padding. For example, day
	 * 5 gives "05". Calendar.MONTH is zero based, so month 2 becomes 3 and then "03".
	 */
	private String getDateAsString(Date d) {
		Calendar date = Calendar.getInstance();
		date.setTime(d);

		String dayOfWeekString = "";
		String dayOfMonthString = "";
		String monthString = "";
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
		int month = date.get(Calendar.MONTH);
		int year = date.get(Calendar.YEAR);

		if (dayOfMonth < 10) {
			dayOfMonthString = "0" + String.valueOf(dayOfMonth);
		} else {
			dayOfMonthString = String.valueOf(dayOfMonth);
		}

		if (month + 1 < 10) {
			monthString = "0" + String.valueOf(month + 1);
		} else {
			monthString = String.valueOf(month + 1);
		}

		// Calendar numbers Sunday as 1, so each constant is mapped to a message key from 1 for
		// Monday to 7 for Sunday, rather than using the raw number.
		switch (dayOfWeek) {
		case java.util.Calendar.MONDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_1");
			break;
		case java.util.Calendar.TUESDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_2");
			break;
		case java.util.Calendar.WEDNESDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_3");
			break;
		case java.util.Calendar.THURSDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_4");
			break;
		case java.util.Calendar.FRIDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_5");
			break;
		case java.util.Calendar.SATURDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_6");
			break;
		case java.util.Calendar.SUNDAY:
			dayOfWeekString = mMessages.getMessage("opening_hours_day_7");
			break;
		}
		return dayOfWeekString + "\n" + dayOfMonthString + "/" + monthString
				+ "/" + String.valueOf(year);
	}

	/**
	 * mDayPart must be a valid index into today's part list, or get throws.
	 */
	protected PartPojo getPartOfDay() {
		return mForecastPojo.part.get(mDayPart);
	}

	/**
	 * The first call copies the parts into a new list, creates the adapter and attaches it. Later
	 * calls clear the existing adapter and add the current forecast's parts. Both paths then
	 * resize the list.
	 */
	protected void setListView() {
		ArrayList<PartPojo> partArray = new ArrayList<PartPojo>();
		if (partAdapter == null) {
			partArray.addAll(mForecastPojo.part);
			partAdapter = new MeteoPartAdapter(mContext,
					R.layout.module_meteo_detail_part_of_day, partArray, mAppTint);
			mPartsListView.setAdapter(partAdapter);
		} else {
			MeteoPartAdapter adapter = (MeteoPartAdapter) mPartsListView
					.getAdapter();
			adapter.clear();
			adapter.notifyDataSetChanged();
			AdapterUtils.addAll(adapter, mForecastPojo.part);
			adapter.notifyDataSetChanged();
		}
		setListHeight();
	}
	
	/**
	 * Sizes the list to show every row without scrolling. Each row view is measured with zero
	 * specs, which means unspecified, and the heights are summed. One divider is added between
	 * each pair of rows: 4 rows of 60 px with 3 px dividers give 240 + 9 = 249.
	 */
	protected void setListHeight() {
		int totalHeight = 0;
		int adapterCount = partAdapter.getCount();
		for (int size = 0; size < adapterCount; size++) {
			View v = partAdapter.getView(size, null, mPartsListView);
            v.measure(0, 0);
            int h = v.getMeasuredHeight();
            totalHeight += h;
		}
		ViewGroup.LayoutParams params = mPartsListView.getLayoutParams();
		params.height = totalHeight + (mPartsListView.getDividerHeight() * (adapterCount - 1));
		mPartsListView.setLayoutParams(params);
	}

	/**
	 * Both values must parse as ints. Integer division truncates toward zero: tmin 11 and tmax 20
	 * give 15, while -3 and 0 give -1.
	 */
	protected int getAverageTemp() {
		int temp;
		int tmin = Integer.parseInt(mForecastPojo.tmin);
		int tmax = Integer.parseInt(mForecastPojo.tmax);
		temp = (tmin + tmax) / 2;
		return temp;
	}
}

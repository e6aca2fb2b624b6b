/*
 * A month calendar view with a header (month name plus previous and next buttons), a grid of
 * weekday names, and a grid of days backed by CalendarMonthDaysAdapter. It keeps the shown month
 * as a 1-based month and a year, steps them on button clicks, and pushes them to the days adapter.
 * Events arrive as a map keyed by CalendarUtility.getDateKey. Tapping a day records it in
 * selectedDate and, when that day has events, passes its key and events to the listener. All
 * colors come from the injected settings for the given tint name.
 */
package com.elnobex.app.ui.core.library.calendar;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.calendar.adapter.CalendarMonthDaysAdapter;
import com.elnobex.app.ui.core.library.calendar.adapter.CalendarWeekDaysAdapter;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

public class ElnobexCalendar extends RelativeLayout implements View.OnClickListener {

	public static final String ENG = "ENG";

	public static final String ITA = "ITA";
	
	private static final String dateTemplateMonth = "MMMM yyyy";
	private TextView mCurrentMonth;
	private ImageView mBtnPrevMonth, mBtnNextMonth;
	private GridView mWeekDays;
	private GridView mMonthDays;
	private Calendar _calendar;
	private CalendarWeekDaysAdapter mWeekDaysAdapter;
	private CalendarMonthDaysAdapter mMonthDaysAdapter;
	private int month, year;

	private HashMap<String, List<MemoPojo>> mEvents;
	private @Inject SettingsService mSettings;
	private int mAppColor;

	private String mAppTint;

	private String mLanguage;
	
	public Calendar selectedDate;

	private IElnobexCalendar mOnItemsSelected;
	
	/**
	 * Defaults the language to ENG.
	 */
	public ElnobexCalendar(Context context, int appColor,String appTint, HashMap<String, List<MemoPojo>> events ,IElnobexCalendar onItemsSelected) {
		this(context,appColor,appTint,events,ENG,onItemsSelected);
	}
	
	public ElnobexCalendar(Context context, int appColor, String appTint,HashMap<String, List<MemoPojo>> events , String language, IElnobexCalendar onItemsSelected) {
		super(context);
		mEvents = events;
		mAppColor = appColor;
		mAppTint = appTint;
		mLanguage = language;
		mOnItemsSelected = onItemsSelected;
		// Fills mSettings. This must come before init, because both the weekday adapter and
		// setupTint read it.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so the findViewById calls in init resolve
		// against it.
		mInflater.inflate(R.layout.layout_calendar, this, true);
		init(context);			
	}

	public void init(Context context) {

		// Initialized
		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that the adapter and
		// onClick use. For example, January's 0 becomes 1.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);
		selectedDate = Calendar.getInstance();

		mCurrentMonth = (TextView) findViewById(R.id.calendar_header_current_month);
		mCurrentMonth.setText(DateFormat.format(dateTemplateMonth, _calendar.getTime()));

		mBtnPrevMonth = (ImageView) findViewById(R.id.calendar_header_btn_prev_month);
		mBtnPrevMonth.setOnClickListener(this);

		mBtnNextMonth = (ImageView) findViewById(R.id.calendar_header_btn_next_month);
		mBtnNextMonth.setOnClickListener(this);

		mWeekDays = (GridView) findViewById(R.id.calendar_week_days);
		mWeekDaysAdapter = new CalendarWeekDaysAdapter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),mLanguage);
		mWeekDays.setAdapter(mWeekDaysAdapter);

		mMonthDays = (GridView) findViewById(R.id.calendar_month_days);
		mMonthDaysAdapter = new CalendarMonthDaysAdapter(context, month, year, mEvents, mAppColor,mAppTint,mLanguage);
		mMonthDays.setAdapter(mMonthDaysAdapter);
		mMonthDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Marks the tapped cell first, so the highlight moves even on days without events.
				mMonthDaysAdapter.setSelectedPosition(position);

				// The cell's tag must be a yyyy-MM-dd string, the format that both getDate and
				// getDateKey parse.
				String date_month_year = (String) v.getTag();
				selectedDate.setTime(CalendarUtility.getDate(date_month_year));
				List<MemoPojo> selectedEvent = null;
				
				if(mEvents!=null){
					selectedEvent =  mEvents.get(CalendarUtility.getDateKey(date_month_year));
				}
				 // The listener is called only for a day with at least one event. For an empty
				 // day, only selectedDate and the highlight change.
				 if(selectedEvent!=null&&selectedEvent.size()>0){
					 
					 if(mOnItemsSelected!=null){
						 mOnItemsSelected.onItemsSelected(CalendarUtility.getDateKey(date_month_year), selectedEvent);
					 }
				 }
			}
		});

		// Runs last because it colors the views found above.
		setupTint();
	}

	private void setupTint() {
		
		// Get Tint Theme
		int bgColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		
		// Apply Tint Theme
		findViewById(R.id.calendar_container).setBackgroundColor(bordersColor); 
		findViewById(R.id.calendar_header).setBackgroundColor(bgColor);
		mCurrentMonth.setTextColor(textColor);
		mBtnPrevMonth.setColorFilter(textColor);
		mBtnNextMonth.setColorFilter(textColor);
		mWeekDays.setBackgroundColor(bgColor);
		mMonthDays.setBackgroundColor(bgColor);
	}


	/**
	 * Shows the given month in the grid and header.
	 * 
	 * @param month month of the year, 1-based
	 * @param year
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		mMonthDaysAdapter.setupCalendar(month, year);
		mMonthDaysAdapter.notifyDataSetChanged();
		// Converts back to a 0-based month on day 1 so the header shows the right month and year.
		// For example, month 3 sets Calendar month 2.
		_calendar.set(year, month - 1, 1);
		mCurrentMonth.setText(DateFormat.format(dateTemplateMonth, _calendar.getTime()));
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnPrevMonth) {
			// Wraps across the year: from month 1, previous gives month 12 of the prior year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}

		} else if (v == mBtnNextMonth) {
			// From month 12, next gives month 1 of the following year.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
		}
		
		// Any other view leaves month and year unchanged and simply redraws the current month.
		setGridCellAdapterToDate(month, year);
	}

	public void updateEvents(HashMap<String, List<MemoPojo>> events) {
		// The click handler also reads mEvents, so both the handler and the days adapter see the
		// new map.
		mEvents = events;
		if(mMonthDaysAdapter!=null){
			mMonthDaysAdapter.setEvents(mEvents);
			mMonthDaysAdapter.notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		mMonthDaysAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the view to the current month, resets selectedDate to now, and clears the grid
	 * selection.
	 */
	public void selectToday(){
		
		// Initialized
		_calendar = Calendar.getInstance(Locale.getDefault());
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);
		selectedDate = Calendar.getInstance();
		mMonthDaysAdapter.resetSelectedPosition();
		
		setGridCellAdapterToDate(month, year);
		
	}
}

package com.elnobex.app.ui.core.library.calendar.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter for the week day names header of the calendar grid
 * (ITA starts from Monday, ENG from Sunday, as CalendarMonthDaysAdapter does)
 */
public class CalendarWeekDaysAdapter extends BaseAdapter {

	private static final String[] WEEK_DAYS_ITA = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};
	private static final String[] WEEK_DAYS_ENG = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	private final String[] mWeekDays;
	private final int mTextColor;

	public CalendarWeekDaysAdapter(int textColor, String language) {
		mTextColor = textColor;
		mWeekDays = "ITA".equals(language) ? WEEK_DAYS_ITA : WEEK_DAYS_ENG;
	}

	@Override
	public int getCount() {
		return mWeekDays.length;
	}

	@Override
	public String getItem(int position) {
		return mWeekDays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) convertView;
		if (label == null) {
			label = new TextView(parent.getContext());
			label.setGravity(Gravity.CENTER);
		}
		label.setText(mWeekDays[position]);
		label.setTextColor(mTextColor);
		return label;
	}
}

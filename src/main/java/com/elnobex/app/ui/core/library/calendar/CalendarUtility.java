/*
 * Static date helpers. They parse and format strings in fixed patterns, turn epoch-millisecond
 * strings into display text, compare calendar days, and build the string keys used to look up
 * events by day. Each method creates its own SimpleDateFormat, so no formatter state is shared
 * between calls. The parsing helpers log failures and return null or an empty key rather than
 * throw, except getDateFromTimestamp.
 */
package com.elnobex.app.ui.core.library.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.util.Ln;

public class CalendarUtility {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_FORMAT_SHORT = "dd/MM/yyyy";
	private static final String TIME_FORMAT_SHORT = "dd/MM/yy HH:mm";
	public static ArrayList<String> nameOfEvent=new ArrayList<String>();
	
	public static ArrayList<String> startDates=new ArrayList<String>();
	public static ArrayList<String> endDates=new ArrayList<String>();
	public static ArrayList<String> descriptions=new ArrayList<String>();

	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Two calendars match when era, year and day of year agree. Time of day is ignored.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
				.get(Calendar.DAY_OF_YEAR));
	}

	public static Date getDate(String dateString) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		Date date = null;
		try {
			// Returns null when the text does not match yyyy-MM-dd, so callers must check the
			// result.
			date = dateFormatter.parse(dateString);
		} catch (ParseException e) {
			Ln.e(e);
		}

		return date;
	}

	public static boolean isCurrentDay(Calendar cal1) {
		if (cal1 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Today is taken in the default time zone at call time.
		Calendar cal2 = Calendar.getInstance();
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
				.get(Calendar.DAY_OF_YEAR));
	}

	public static Date getDate(String dateString, String dateFormat) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = dateFormatter.parse(dateString);
		} catch (ParseException e) {
			Ln.e(e);
		}

		return date;
	}

	/**
	 * Package-private and non-final, so other classes in this package can change the pattern that
	 * getHours uses.
	 */
	static String HOUR_FORMAT = "HH:mm";
	public static String getHours(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_FORMAT);
		return simpleDateFormat.format(date);
	}

	public static boolean isHourInInterval(String target, String start, String end) {
		// Plain string comparison with both bounds included. It holds only for zero-padded HH:mm.
		// For example, "09:30" lies between "09:00" and "18:00", but an unpadded "9:30" sorts
		// after "18:00".
		return target.compareTo(start) >= 0 && target.compareTo(end) <= 0;
	}

	public static String getDateString(Date date) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		return dateFormatter.format(date);
	}

	public static String getDateString(Date date, String format) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
		return dateFormatter.format(date);
	}

	public static String getCurrentDateAsForm(String format) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
		return dateFormatter.format(Calendar.getInstance().getTime());
	}
	
	public static String getDateAndHourString(String timeStampString) {
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat(TIME_FORMAT_SHORT);
		String dateString = null;
		try {
			// The string is read as milliseconds since the epoch. A non-numeric value throws here,
			// and the method returns null.
			Date d = new Date(Long.parseLong(timeStampString));
			dateString = dateFormatter.format(d);
		} catch (Exception e) {
			Ln.e(e);
		}

		return dateString;
	}
	
	public static String getDateAsString(String timeStampString) {
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT_SHORT);
		String dateString = null;
		try {
			// Uses the same epoch reading as getDateAndHourString, formatted as day/month/year,
			// with null on failure.
			Date d = new Date(Long.parseLong(timeStampString));
			dateString = dateFormatter.format(d);
		} catch (Exception e) {
			Ln.e(e);
		}

		return dateString;
	}
	
	public static Date getDateFromTimestamp(String timeStampString) {
		
		// Unlike the helpers above, a non-numeric string throws NumberFormatException to the
		// caller.
		return new Date(Long.parseLong(timeStampString));
	}
	

	public static String getDateKey(String dateString) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		String key="";
		try {
			Date date = dateFormatter.parse(dateString);
			Calendar d = Calendar.getInstance();
			d.setTime(date);
			// Clearing the time fields pins the key to the start of the day. A yyyy-MM-dd parse
			// already yields midnight, so the same day always gives the same key.
			d.set(Calendar.HOUR, 0);
			d.set(Calendar.MINUTE, 0);
			d.set(Calendar.SECOND, 0);
			// The key is the parsed day's millisecond time written as a decimal string.
			// ElnobexCalendar looks events up with it, so event map keys must be built the same
			// way. If parsing fails, the empty key is returned.
			key = d.getTimeInMillis()+"";
		} catch (ParseException e) {
			Ln.e("enable to parse date " + dateString, e);
		}
		return key;
	}



}

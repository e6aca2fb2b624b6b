/*
 * Shows a themed dialog with a date picker and a time picker, and reports the chosen moment as a
 * millisecond string to a listener. The constructor injects MessagesService, picks a light or dark
 * Holo theme from the tint, inflates the layout and wires both buttons. show resets the pickers to
 * the current date and time on each call, so setIs24HourView only takes effect at the next show.
 * The public mdisablePastDate flag is read on each confirm. When it is true, a past selection
 * opens an alert and leaves the dialog open. Static helpers turn timestamps into locale-dependent
 * text.
 */
package com.elnobex.app.ui.core.library.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elnobex.app.R;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListenerResponse;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import roboguice.RoboGuice;

public class DateTimeDialog {
	
	/**
	 * Shown in an alert when a past selection is rejected while mdisablePastDate is true.
	 */
	protected static final String MESSAGE_PAST_DATE = "La data selezionata è già passata. Selezionare una data futura";
	private Dialog mDialog;
	private TimePicker mTimePicker;
	private DatePicker mDatePicker;

	private GenericListenerResponse mListener;
	/**
	 * Read only in setToNow, so it applies at the next show, not to a dialog already on screen.
	 */
	private boolean m24Hour;
	
	@Inject private MessagesService mMessages;
	
	/**
	 * Can be set at any time after construction, because the positive button reads it on each
	 * click rather than once.
	 */
	public boolean mdisablePastDate;

	public DateTimeDialog(final Context ctx, GenericListenerResponse listener, String appTint) {
		// Must run before the buttons are labelled, because mMessages is used there.
		RoboGuice.injectMembers(ctx, this);

		int theme = -1;
		mListener = listener;

		// Only LIGHT gives the light dialog theme. Every other tint value falls to the dark one.
		switch (TintTheme.fromString(appTint)) {
		case LIGHT:
			theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar; 
			break;
		default: 
			theme = android.R.style.Theme_Holo_Dialog_NoActionBar; 
			break;
		}
		mDialog = new Dialog(ctx, theme);
		mDialog.setContentView(R.layout.module_booking_date_time_dialog);
		mTimePicker = (TimePicker)mDialog.findViewById(R.id.booking_time_picker);
		mDatePicker = (DatePicker)mDialog.findViewById(R.id.booking_date_picker);
		Button negative = (Button) mDialog.findViewById(R.id.booking_btn_negative);
		negative.setText(mMessages.getMessage("alert_cancel"));
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		Button positive = (Button) mDialog.findViewById(R.id.booking_btn_positive);
		positive.setText(mMessages.getMessage("request_confirm"));
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long selectedTime = getSelectedTimestamp();
				long currentTime = getCurrentTimestamp();
				if( mdisablePastDate ){
					// A selection equal to the current time is accepted, because the test is >=.
					if (selectedTime >= currentTime) {
						mListener.onCallback(String.valueOf(selectedTime));
						mDialog.dismiss();
					} else {
			        	// The alert is styled with appTint. Only it is dismissed, so the date
			        	// dialog stays open for another choice.
			        	DialogUtils.getAlertDialogBuilder(ctx, appTint).setMessage(MESSAGE_PAST_DATE).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				dialog.dismiss();
			    			}
			    		}).create().show();			    		
					}
				} else {
					mListener.onCallback(String.valueOf(selectedTime));
					mDialog.dismiss();
				}
			}
		});
		
		// di default le date passate sono consentite
		mdisablePastDate = false;
	}

	public void setIs24HourView(boolean is24Hour) {
		m24Hour = is24Hour;
	}
	
	@SuppressLint("NewApi") public void setMinAndMaxDate () {
			// data massima: 31 dicembre dell'anno successivo
			GregorianCalendar MaxDateCalendar = new GregorianCalendar();
            // The limit is December 31 of the year after the picker's current year, keeping the
            // time of day of now. After show, that is the year after today's.
            MaxDateCalendar.set(mDatePicker.getYear()+1, Calendar.DECEMBER, 31);
            mDatePicker.setMaxDate(MaxDateCalendar.getTimeInMillis());
	}

	public void show() {
		// Called on each show, so any earlier selection is replaced by the current date and time.
		setToNow();
		mDialog.show();
	}

	private void setToNow() {
		Calendar calendar = Calendar.getInstance();

		mDatePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		mTimePicker.setIs24HourView(m24Hour);
		// il TimePicker vuole sempre l'ora 0-23, anche nella vista a 12 ore
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	@SuppressWarnings("deprecation")
	protected long getSelectedTimestamp() {
		GregorianCalendar selectedDateCalendar = new GregorianCalendar();
		// Month is zero-based in both DatePicker and Calendar. Seconds and milliseconds are not
		// set, so they keep the values from the moment the calendar was created.
		selectedDateCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		
		return selectedDateCalendar.getTimeInMillis();
	}

	protected long getCurrentTimestamp() {
		Calendar calendar = Calendar.getInstance();
		
		return calendar.getTimeInMillis();
	}

	/**
	 * Produces the full weekday name, a two-digit day, the full month name, the separator and a
	 * 24-hour HH:mm time. For example, day 5 at 9:07 gives "05" and "09:07".
	 */
	public static String getDateTimeString(long timestamp, String dateTimeSeparatorLabel) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		Date date = calendar.getTime();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		return String.format("%s %02d %s %s %02d:%02d", 
				new SimpleDateFormat("EEEE", Locale.getDefault()).format(date), 
				dayOfMonth, 
				new SimpleDateFormat("MMMM", Locale.getDefault()).format(date), 
				dateTimeSeparatorLabel, hour, minute);
	}
	
	/**
	 * Uses the same weekday, day and month layout as getDateTimeString, with the year in place of
	 * the separator and time.
	 */
	public static String getDateString(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		Date date = calendar.getTime();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);

		return String.format("%s %02d %s %d", new SimpleDateFormat("EEEE", Locale.getDefault()).format(date), dayOfMonth,
				new SimpleDateFormat("MMMM", Locale.getDefault()).format(date), year);
	}

	public static String getTimeString(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Both fields are zero-padded in 24-hour form, so 9:05 gives "09:05".
		return String.format("%02d:%02d", hour, minute);
	}

}

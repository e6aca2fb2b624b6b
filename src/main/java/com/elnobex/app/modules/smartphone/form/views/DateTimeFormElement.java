/*
 * Form field that shows a date, a time or both as text and lets the user pick the value from a
 * dialog. The constructor stores the tint and element type and keeps the initial value for resets.
 * init then inflates the layout, colours the text, fills in the value or placeholder and installs
 * a click listener. A click routes on mType to one of three dialog methods, and each dialog writes
 * its result straight into mDateTimeValue, so the label's text is the only record of the chosen
 * value. resetValue puts back the text captured at construction.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.DateTimeDialog;
import com.elnobex.app.utils.GenericListenerResponse;

import java.util.Calendar;

import roboguice.util.Ln;

public class DateTimeFormElement extends BaseFormElement{

    /**
     * Shows the chosen value, or the placeholder as a hint when none is set; the dialog callbacks
     * overwrite its text directly.
     */
    public TextView mDateTimeValue;
    private Context mContext;

    public DateTimeFormElement(Context context, FormElementPojo field, String appTint, FormElementType formType) {
        super(context);
        mContext = context;
        mAppTint = appTint;
        mType = formType;
        // Captured before init so that resetValue can restore the value the field arrived with,
        // even after the user has picked another.
        mInitPojoValue = field.value;
        init(field);
        setContainerPadding();
    }

    @Override
    protected void init(FormElementPojo field) {
        mIsRequiredValue = field.required;
        RelativeLayout element = (RelativeLayout)getLocalInflater().inflate(R.layout.module_form_date_time_layout, this, true);
        RelativeLayout container = (RelativeLayout)element.findViewById(R.id.module_form_date_time_relative);

        mDateTimeValue = (TextView)element.findViewById(R.id.module_form_date_time_value);
        mDateTimeValue.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mDateTimeValue.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));

        setupElement(element, field);

        // setValue runs after setupElement, so the value or hint is applied to the inflated
        // layout.
        setValue(field);
        setBackgroundBorder(container);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mType is set in the constructor before init, so this switch sees the caller's
                // type; any type other than DATE, TIME or DATETIME only logs an error and no
                // dialog opens.
                switch (mType) {
                case DATE:
                    showDateDialog();
                    break;

                case TIME:
                    showTimeDialog();
                    break;

                case DATETIME:
                    showDateTimeDialog();
                    break;

                default:
                    Ln.e("datetime error");
                    break;
                }
            }
        });
    }

    /**
     * A null or empty value leaves the text unchanged and shows the placeholder as a hint instead;
     * for example, value "" with placeholder "Pick a date" shows that hint in the secondary text
     * colour.
     */
    public void setValue(FormElementPojo field) {
        if (field.value != null && !field.value.equals("")) {
            mDateTimeValue.setText(field.value);
        } else {
            mDateTimeValue.setHint(field.placeholder);
        }
    }

    /**
     * If the initial value was null, setText(null) leaves the TextView empty, so its hint shows
     * again.
     */
    public void resetValue() {
        mDateTimeValue.setText(mInitPojoValue);
    }

    protected void showDateTimeDialog() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(mContext, new GenericListenerResponse() {

            @Override
            public void onCallback(String response) {
                // The dialog's response string is formatted through CalendarUtility before it is
                // displayed.
                mDateTimeValue.setText(CalendarUtility.getDateAndHourString(response));
            }
        }, mAppTint);

        // The 24-hour view and the date limits are configured before show() is called.
        dateTimeDialog.setIs24HourView(true);
        dateTimeDialog.setMinAndMaxDate();
        dateTimeDialog.show();
    }

    protected void showDateDialog() {
        int theme;

        // Only the LIGHT tint picks the light Holo theme; every other tint falls to the dark one.
        switch (TintTheme.fromString(mAppTint)) {

        case LIGHT:
            theme = AlertDialog.THEME_HOLO_LIGHT;
            break;

        default:
            theme = AlertDialog.THEME_HOLO_DARK;
            break;
        }

        // The picker opens on the current date from the default calendar, not on the date the
        // field currently shows.
        Calendar calendar = Calendar.getInstance();

        final DatePickerDialog mDateDialog = new DatePickerDialog(mContext, theme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picker months are zero-based, hence the +1: day 5 with month index 2 is shown as
                // "05-03-" followed by the year.
                mDateTimeValue.setText(normalize(dayOfMonth) + "-" + normalize(monthOfYear + 1) + "-" + year);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The dialog itself is passed as the button listener, so the positive button reports the
        // date through onDateSet and the negative one only dismisses; both labels come from
        // message keys.
        mDateDialog.setButton(DialogInterface.BUTTON_POSITIVE, mMessages.getMessage("request_confirm"), mDateDialog);
        mDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mMessages.getMessage("alert_cancel"), mDateDialog);
        mDateDialog.show();

    }

    protected void showTimeDialog() {
        int theme;

        switch (TintTheme.fromString(mAppTint)) {

        case LIGHT:
            theme = AlertDialog.THEME_HOLO_LIGHT;
            break;

        default:
            theme = AlertDialog.THEME_HOLO_DARK;
            break;
        }

        // The picker starts at the current hour and minute; the trailing true puts it in 24-hour
        // mode.
        Calendar calendar = Calendar.getInstance();

        final TimePickerDialog mTimeDialog = new TimePickerDialog(mContext, theme, new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay runs from 0 to 23; for example, 9 and 5 become "09:05".
                mDateTimeValue.setText(normalize(hourOfDay) + ":" + normalize(minute));

            }

        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        // As with the date dialog, passing the dialog as listener lets the positive button deliver
        // onTimeSet.
        mTimeDialog.setButton(DialogInterface.BUTTON_POSITIVE, mMessages.getMessage("request_confirm"), mTimeDialog);
        mTimeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mMessages.getMessage("alert_cancel"), mTimeDialog);
        mTimeDialog.show();

    }

    /**
     * Left-pads single-digit values with a zero: 7 becomes "07", while 12 stays "12".
     */
    protected String normalize(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

}

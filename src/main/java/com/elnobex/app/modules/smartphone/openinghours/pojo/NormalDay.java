/*
 * Represents one weekday with its morning and afternoon spans and works out how long remains until
 * the span open now closes. getCountdown builds today's start and end instants for each span from
 * the DayPart getters and compares the current time against them.
 */
package com.elnobex.app.modules.smartphone.openinghours.pojo;

import java.util.Calendar;

/**
 * *
 * Datos del día (mañana + tarde)
 * *
 */
public class NormalDay {

    public int calendarDayOfWeek;
    public String dayOfWeek;
    public DayPart morning, afternoon;

    /**
     * Returns milliseconds until closing, or 0 when now lies in neither span; with a morning of
     * 09:00 to 14:00 at 13:30 it gives 1,800,000. The date stays today's, and calendarDayOfWeek
     * plays no part here.
     */
    public long getCountdown() {
        final Calendar mNow = Calendar.getInstance();

        final Calendar mMorningFrom = Calendar.getInstance();
        final Calendar mMorningTo = Calendar.getInstance();
        mMorningFrom.set(Calendar.HOUR_OF_DAY, morning.getFromHour());
        mMorningFrom.set(Calendar.MINUTE, morning.getFromMinute());
        // Zeroing seconds and milliseconds makes each bound an exact minute instead of carrying
        // the instant taken by getInstance.
        mMorningFrom.set(Calendar.SECOND, 0);
        mMorningFrom.set(Calendar.MILLISECOND, 0);
        mMorningTo.set(Calendar.HOUR_OF_DAY, morning.getToHour());
        mMorningTo.set(Calendar.MINUTE, morning.getToMinute());
        mMorningTo.set(Calendar.SECOND, 0);
        mMorningTo.set(Calendar.MILLISECOND, 0);

        long countdown;
        // Both bounds are strict, so exactly at opening or closing the morning test fails and the
        // afternoon test runs. A closed span yields 00:00 for both bounds, so no time can lie
        // between them.
        if (mNow.after(mMorningFrom) && mNow.before(mMorningTo)) {
            // Estamos en la mañana abiertos
            countdown = mMorningTo.getTimeInMillis() - mNow.getTimeInMillis();
        } else {
            // Comprobamos si estamos por la tarde
            final Calendar mAfternoonFrom = Calendar.getInstance();
            final Calendar mAfternoonTo = Calendar.getInstance();
            mAfternoonFrom.set(Calendar.HOUR_OF_DAY, afternoon.getFromHour());
            mAfternoonFrom.set(Calendar.MINUTE, afternoon.getFromMinute());
            mAfternoonFrom.set(Calendar.SECOND, 0);
            mAfternoonFrom.set(Calendar.MILLISECOND, 0);
            mAfternoonTo.set(Calendar.HOUR_OF_DAY, afternoon.getToHour());
            mAfternoonTo.set(Calendar.MINUTE, afternoon.getToMinute());
            mAfternoonTo.set(Calendar.SECOND, 0);
            mAfternoonTo.set(Calendar.MILLISECOND, 0);
            if (mNow.after(mAfternoonFrom) && mNow.before(mAfternoonTo)) {
                // Estamos en la tarde abiertos
                countdown = mAfternoonTo.getTimeInMillis() - mNow.getTimeInMillis();
            } else {
                // Estamos cerrados
                countdown = 0;
            }
        }
        return countdown;
    }

}

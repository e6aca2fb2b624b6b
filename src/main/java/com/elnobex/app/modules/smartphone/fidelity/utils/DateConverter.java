/*
 * Converts times for countdown display. fromMillisToString turns a remaining duration into worded
 * text, fromStringToTs parses a dd-MM-yyyy date to epoch milliseconds, and format renders a
 * duration as hh:mm:ss. Each instance creates its SimpleDateFormat lazily and reuses it across
 * fromStringToTs calls.
 */
package com.elnobex.app.modules.smartphone.fidelity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.util.Ln;

public class DateConverter {

    /**
     * Units are milliseconds; DAY is 86,400,000, which still fits in an int.
     */
    private static final int DAY = 1000 * 60 * 60 * 24;
    private static final int HOUR = 1000 * 60 * 60;
    public static final int MINUTE = 1000 * 60;
    private static final int SECOND = 1000;

    private SimpleDateFormat mDateFormat;

    public String fromMillisToString(long timeToGetTime) {
        StringBuffer bs = new StringBuffer("");

        // Past one full day only whole days are shown, rounded up. For 90,000,000 ms, which is 1
        // day plus 3,600,000 ms, gg becomes 2 and the result is "2 Giorni ". Exactly one day is
        // not greater than DAY, so it falls through to the hour branch.
        if (timeToGetTime > DAY) {
            int gg = (int) (timeToGetTime / DAY);
            if ((timeToGetTime % DAY) > 0) {
                gg = gg + 1;
            }
            bs.append(gg).append(" Giorni ");
            return bs.toString();
        }

        // Each unit is appended in turn and stripped from the remainder: 3,723,000 ms gives "1 ore
        // 2 minuti e 3 secondi ". The comparisons are strict, so a remainder exactly equal to a
        // unit is shown in the next smaller unit. A remainder under one second adds nothing, and 0
        // ms yields an empty string.
        if (timeToGetTime > HOUR) {
            bs.append(timeToGetTime / HOUR).append(" ore ");
            timeToGetTime %= HOUR;
        }
        if (timeToGetTime > MINUTE) {
            bs.append(timeToGetTime / MINUTE).append(" minuti e ");
            timeToGetTime %= MINUTE;
        }
        if (timeToGetTime > SECOND) {
            bs.append(timeToGetTime / SECOND).append(" secondi ");
            timeToGetTime %= SECOND;
        }
        return bs.toString();
    }


    public long fromStringToTs(String data) {
        if (mDateFormat == null) {
            // The pattern uses the device's default locale and time zone.
            mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        }
        Date mDate = new Date();
        long ts = 0;
        try {
            ts = mDateFormat.parse(data).getTime();
        } catch (ParseException e) {
            Ln.e(e);
        }

        return ts;
    }

    public String format(long durationMillis) {
        // Truncates to whole seconds. Hours are not capped at 24, so 3,723,000 ms gives "01:02:03"
        // and 90,000,000 ms gives "25:00:00".
        long durationSeconds = durationMillis / 1000;
        String time = String.format("%02d:%02d:%02d", durationSeconds / 3600, (durationSeconds % 3600) / 60, (durationSeconds % 60));
        return time;
    }

}

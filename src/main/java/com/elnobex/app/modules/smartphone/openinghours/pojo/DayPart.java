/*
 * Holds one opening span of a day and turns its from and to strings into hour and minute numbers.
 * Each getter falls back to 0 when the span is closed, the string is null or parsing throws.
 */
package com.elnobex.app.modules.smartphone.openinghours.pojo;

import roboguice.util.Ln;

/**
 * *
 * Datos para un trozo del día (mañana / tarde)
 * *
 */
public class DayPart {

    public boolean isOpen;
    public String from;
    public String to;

    /**
     * Reads the first two characters as the hour, so "09:30" gives 9.
     */
    public int getFromHour() {
        int hour = 0;
        try {
            if (isOpen && from != null) {
                hour = Integer.valueOf(from.substring(0, 2));
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return hour;
    }

    public int getFromMinute() {
        int minute = 0;
        try {
            if (isOpen && from != null) {
                // Characters 3 and 4 hold the minutes, so "09:30" gives 30; a string shorter than
                // five characters throws and leaves 0.
                minute = Integer.valueOf(from.substring(3, 5));
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return minute;
    }

    public int getToHour() {
        int hour = 0;
        try {
            if (isOpen && to != null) {
                hour = Integer.valueOf(to.substring(0, 2));
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return hour;
    }

    public int getToMinute() {
        int minute = 0;
        try {
            if (isOpen && to != null) {
                minute = Integer.valueOf(to.substring(3, 5));
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return minute;
    }

}

/*
 * Event object carrying the index of a day the user selected.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.event;

public class SelectedDayEvent {
    public SelectedDayEvent(int day) {
        mSelectedDay = day;
    }
    
    public int mSelectedDay;
}

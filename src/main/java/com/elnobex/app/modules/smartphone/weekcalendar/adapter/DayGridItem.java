/*
 * Holds one weekday cell's label and whether that cell is shown as the selected day.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.adapter;

public class DayGridItem {
    public String day;
    public boolean isSelected;

    public DayGridItem(String day) {
        this.day = day;
        this.isSelected = false;
    }

    public DayGridItem(String day, boolean isSelected) {
        this.day = day;
        this.isSelected = isSelected;
    }
}

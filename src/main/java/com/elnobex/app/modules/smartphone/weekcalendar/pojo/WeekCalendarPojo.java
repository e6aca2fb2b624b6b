package com.elnobex.app.modules.smartphone.weekcalendar.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.ArrayList;

/**
 * dayActivities is null when the JSON has no dayActivities list.
 */
public class WeekCalendarPojo extends ListPojo {

    public ArrayList<DayActivityPojo> dayActivities;
    public boolean general;
    public ArrayList<String> images; /* TODO TBI not yet in json schema */
}

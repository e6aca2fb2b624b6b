/*
 * Groups a day's identifier, kept as a string, with that day's activities.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.pojo;

import java.util.ArrayList;

public class DayActivityPojo {
    // "day" : "1",
    public String day;
    // [ { activityPojo} , { activityPojo} ]
    public ArrayList<ActivityPojo> activities;

}

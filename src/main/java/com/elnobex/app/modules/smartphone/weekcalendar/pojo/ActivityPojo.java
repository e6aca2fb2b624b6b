/*
 * Holds one activity's display text, color and start and end times, all as unparsed strings.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.pojo;

public class ActivityPojo {
    // "title":"2 plates lunch","subtitle":"Half price on
    // 2 plates","color":"FFFF00","startTime":"12:00","endTime":"15:00"
    public String title;
    public String subtitle;
    public String color;
    public String startTime;
    public String endTime;
}

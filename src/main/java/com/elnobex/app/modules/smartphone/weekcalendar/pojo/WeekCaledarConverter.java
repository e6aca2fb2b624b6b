/*
 * Turns a parsed JSON map for a week calendar into a WeekCalendarPojo. It copies the top-level
 * fields, then converts the nested day list and each day's activity list with two helpers. Missing
 * keys give null fields rather than errors. Values of an unexpected type fail at the String casts.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.pojo;

import com.elnobex.app.modules.smartphone.generic.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekCaledarConverter extends Converter {
    public static WeekCalendarPojo fromJsonToPojo(HashMap<String, Object> item) {
        WeekCalendarPojo weekCaledarPojo = new WeekCalendarPojo();

        // JSON keys differ from field names here: identifier fills id and thumbnail fills image.
        weekCaledarPojo.id = (String) item.get("identifier");
        weekCaledarPojo.subtitle = (String) item.get("subtitle");
        weekCaledarPojo.title = (String) item.get("title");
        weekCaledarPojo.image = (String) item.get("thumbnail");
        weekCaledarPojo.general = getBoolean(item.get("general"));

        // TODO IMAGES.. not yet in json

        weekCaledarPojo.dayActivities = getDayActivities((List) item.get("dayActivities"));

        return weekCaledarPojo;

    }

    private static ArrayList<DayActivityPojo> getDayActivities(
            List<HashMap<String, Object>> dayActivitiesObjects) {
        // A missing dayActivities key yields null, not an empty list, so readers must check for
        // null; an empty JSON array yields an empty list.
        if (dayActivitiesObjects == null) {
            return null;
        }
        ArrayList<DayActivityPojo> dayActivities = new ArrayList<DayActivityPojo>();
        for (HashMap<String, Object> hashMap : dayActivitiesObjects) {
            DayActivityPojo dayAct = new DayActivityPojo();
            dayAct.day = (String) hashMap.get("day");
            dayAct.activities = getActivities((List) hashMap.get("activities"));

            dayActivities.add(dayAct);
        }

        return dayActivities;
    }

    private static ArrayList<ActivityPojo> getActivities(List<HashMap<String, Object>> activitiesObjects) {
        // The same null rule holds per day: a day without an activities key gets a null activity
        // list.
        if (activitiesObjects == null) {
            return null;
        }
        ArrayList<ActivityPojo> activities = new ArrayList<ActivityPojo>();
        for (HashMap<String, Object> map : activitiesObjects) {
            ActivityPojo activity = new ActivityPojo();
            activity.title = (String) map.get("title");
            activity.subtitle = (String) map.get("subtitle");
            activity.color = (String) map.get("color");
            activity.startTime = (String) map.get("startTime");
            activity.endTime = (String) map.get("endTime");
            
            activities.add(activity);
        }
        return activities;
    }

}

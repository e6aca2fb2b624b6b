/*
 * Maps one event record, given as a map of parsed JSON values, onto a new EventPojo by copying
 * each field from its source key; the first entry of the image list also becomes the main image.
 */
package com.elnobex.app.modules.smartphone.eventcalendar.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class EventConverter {
    public static EventPojo fromJsonToPojo(HashMap<String, Object> item) {
    	EventPojo element = new EventPojo();
		element.id = (String) item.get("identifier");
		element.title = (String) item.get("title");
		element.images = (ArrayList<String>) item.get("images");
		// image stays unset when the list is absent or empty; for a list of "a.jpg" and "b.jpg" it
		// becomes "a.jpg".
		if (element.images != null && element.images.size() > 0) {
			element.image = element.images.get(0);
		}
		element.subtitle = (String) item.get("caption");
		element.description = (String) item.get("content");
		element.date = (String) item.get("dateList");
		element.dateDetail = (String) item.get("dateDetail");
		element.timeDetail = (String) item.get("timeDetail");
		element.timestamp = (String) item.get("timestamp");
        // Going through toString lets both a number and a numeric string parse; a missing latitude
        // or longitude key throws NullPointerException here.
        element.latitude = Double.valueOf(item.get("latitude").toString());
        element.longitude = Double.valueOf(item.get("longitude").toString());

        element.link = (String) item.get("link");

		return element;
	}
}

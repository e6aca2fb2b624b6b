/*
 * Turns map-shaped JSON data into PagesListPojo items for three shapes: a generic item keeping its
 * own type and identifier, a category, and a list of locations under a "locations" key. Each
 * copies title, subtitle and content, takes the first image as the main image while keeping the
 * whole image list, and parses coordinates from strings.
 */
package com.elnobex.app.modules.smartphone.locations.pojo;

import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsConverter {
    @SuppressWarnings("unchecked")
    public static PagesListPojo fromJsonToPojo(HashMap<String, Object> item) {
        PagesListPojo pagesPojo = new PagesListPojo();
        pagesPojo.id = (String) item.get("identifier");
        pagesPojo.title = (String) item.get("title");
        pagesPojo.type = (String) item.get("type");
        pagesPojo.subtitle = (String) item.get("subtitle");
        pagesPojo.description = (String) item.get("content");
        // image is the first entry of the list; images keeps the same list object, or null when
        // the key is absent.
        if (item.get("imageList") != null && !((ArrayList<String>) item.get("imageList")).isEmpty())
            pagesPojo.image = ((ArrayList<String>) item.get("imageList")).get(0);
        pagesPojo.subtitle = (String) item.get("subtitle");

        // Coordinates must arrive as strings: "45.5" becomes 45.5, a non-numeric string throws
        // NumberFormatException and a numeric JSON value fails the String cast. Absent keys leave
        // the fields unassigned.
        if (item.get("latitude") != null)
            pagesPojo.latitude = Double.valueOf((String) item.get("latitude"));

        if (item.get("longitude") != null)
            pagesPojo.longitude = Double.valueOf((String) item.get("longitude"));

        pagesPojo.images = (ArrayList<String>) item.get("imageList");

        return pagesPojo;
    }
    @SuppressWarnings("unchecked")
    public static PagesListPojo categoryConverter(HashMap<String, Object> item) {
        PagesListPojo pagesPojo = new PagesListPojo();
        // Categories get a fixed type and no id assigned.
        pagesPojo.type = "category";
        pagesPojo.title = (String) item.get("title");
        pagesPojo.subtitle = (String) item.get("subtitle");
        pagesPojo.description = (String) item.get("content");
        if (item.get("images") != null && !((ArrayList<String>) item.get("images")).isEmpty())
            pagesPojo.image = ((ArrayList<String>) item.get("images")).get(0);

        if (item.get("latitude") != null)
            pagesPojo.latitude = Double.valueOf((String) item.get("latitude"));

        if (item.get("longitude") != null)
            pagesPojo.longitude = Double.valueOf((String) item.get("longitude"));

        pagesPojo.images = (ArrayList<String>) item.get("images");

        return pagesPojo;
    }

    @SuppressWarnings("unchecked")
    public static List<PagesListPojo> locationConverter(HashMap<String, Object> jsonCategory) {
        List<PagesListPojo> locations = new ArrayList<PagesListPojo>();
        Object rawAsObject = jsonCategory.get("locations");
        // A missing "locations" key returns null, while an empty array returns an empty list, so
        // callers must handle both.
        if(rawAsObject == null){
            return  null;
        }
        List<Map<String, Object>> raw = (ArrayList<Map<String, Object>>)rawAsObject;
        PagesListPojo pagesPojo;
        for (Map<String, Object> item : raw) {
            pagesPojo = new PagesListPojo();
            // Each entry becomes a "location" with no id assigned.
            pagesPojo.type = "location";
            pagesPojo.title = (String) item.get("title");
            pagesPojo.subtitle = (String) item.get("subtitle");
            pagesPojo.description = (String) item.get("content");
            if (item.get("images") != null && !((ArrayList<String>) item.get("images")).isEmpty())
                pagesPojo.image = ((ArrayList<String>) item.get("images")).get(0);

            if (item.get("latitude") != null)
                pagesPojo.latitude = Double.valueOf((String) item.get("latitude"));

            if (item.get("longitude") != null)
                pagesPojo.longitude = Double.valueOf((String) item.get("longitude"));

            pagesPojo.images = (ArrayList<String>) item.get("images");
            locations.add(pagesPojo);
        }
        return locations;
    }
}

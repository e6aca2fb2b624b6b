/*
 * Builds a GeoListPojo from a parsed JSON map by copying fields by key. Any missing key leaves its
 * field null.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class GeoListConverter {
	
	@SuppressWarnings("unchecked")
	public static GeoListPojo fromJsonToPojo(HashMap<String, Object> item) {
		
		GeoListPojo geolistPojo = new GeoListPojo();
		geolistPojo.id = (String) item.get("identifier");
		geolistPojo.title = (String) item.get("title");
		geolistPojo.subtitle = (String) item.get("subtitle");
		geolistPojo.description = (String) item.get("description");
		// Each value must be null or of the cast type, or the cast throws ClassCastException.
		geolistPojo.images = (ArrayList<String>) item.get("imageList");
		// The first listed image becomes the single image. An empty or absent list leaves image
		// null.
		if (geolistPojo.images != null && geolistPojo.images.size() > 0) {
			geolistPojo.image = geolistPojo.images.get(0);
		}
		geolistPojo.latitude = (Double) item.get("latitude");
		geolistPojo.longitude = (Double) item.get("longitude");
		return geolistPojo;
	}

}

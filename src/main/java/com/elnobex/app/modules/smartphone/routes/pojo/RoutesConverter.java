/*
 * Converts a parsed JSON map into a RoutesPojo by copying id, title, subtitle and description.
 * Each entry of the poiList array becomes a GeoListPojo through GeoListConverter.
 */
package com.elnobex.app.modules.smartphone.routes.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.GeoListConverter;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutesConverter {
	
	public static RoutesPojo fromJsonToPojo(HashMap<String,Object> item) {
		RoutesPojo routesPojo = new RoutesPojo();

		routesPojo.id = (String) item.get("id");

		routesPojo.title = (String) item.get("title");
		routesPojo.subtitle = (String) item.get("subtitle");
		routesPojo.description = (String) item.get("description");

		// The map must hold a poiList list, because the for-each in getPoiList throws
		// NullPointerException when it is absent. The points keep their JSON order.
		List<HashMap<String,Object>> jsonPoiListObject = (List<HashMap<String, Object>>) item.get("poiList");
		routesPojo.poiList = getPoiList(jsonPoiListObject);

		return routesPojo;
	}

	private static ArrayList<GeoListPojo> getPoiList(List<HashMap<String, Object>> jsonPoiListObject) {

		ArrayList<GeoListPojo> poiListMap = new ArrayList<>();

		for (HashMap<String,Object> item: jsonPoiListObject) {
			poiListMap.add(GeoListConverter.fromJsonToPojo(item));
		}

		return poiListMap;
	}
	
}

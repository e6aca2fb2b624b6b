/*
 * Turns a parsed JSON map into a TourListPojo. fromJsonToPojo reads the "tourList" array and
 * passes each element to buildPojo, keeping the JSON order.
 */
package com.elnobex.app.modules.smartphone.virtualtour.pojo;

import java.util.HashMap;
import java.util.List;

public class VirtualTourConverter {

	@SuppressWarnings("unchecked")
	public static TourListPojo fromJsonToPojo(HashMap<String, Object> data) {
		//formato json
		List<HashMap<String, Object>> tourList = (List<HashMap<String, Object>>) (data.get("tourList"));
		

		//preparo il pojo dati tour
		TourListPojo pojo = new TourListPojo();

		//uso il json originale per costruire il pojo
		for (HashMap<String, Object> i : tourList) {
			pojo.items.add(buildPojo(i));
		}    

		return pojo;
	}

	/**
	 * Coordinates go through toString and Double.valueOf, so both numeric and string JSON values
	 * parse. A missing coordinate throws NullPointerException and a non-numeric one throws
	 * NumberFormatException. A text field that is not a String throws ClassCastException.
	 */
	protected static TourPojo buildPojo(HashMap<String, Object> item) {
		return new TourPojo(
				(String)item.get("id"),
				(String)item.get("title"),
				(String)item.get("subtitle"),
				Double.valueOf(item.get("latitude").toString()), 
				Double.valueOf(item.get("longitude").toString()),
				(String)item.get("panoramaId") );
	}
}

/*
 * A list item with coordinates that can build a map point for a tap listener and sorts by distance
 * in ascending order.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.utils.GenericListener;

public class GeoListPojo extends ListPojo implements Comparable<GeoListPojo>{
	
	public Double latitude;
	public Double longitude;
	public Double distance;
	public int orderDistance;
	
	public MapPoi getMapPoi(GenericListener tapListener){
		
		return new MapPoi(id, latitude, longitude, title, tapListener );
	}

	@Override
	public int compareTo(GeoListPojo another) {
		
		// Both distances are unboxed here, so distance must be set on every item before sorting.
		return Double.compare(distance, another.distance);
	}
}

/*
 * Holds the tour entries built from JSON; the list starts empty so callers can add to it straight
 * away.
 */
package com.elnobex.app.modules.smartphone.virtualtour.pojo;

import java.util.ArrayList;

public class TourListPojo {
	public ArrayList<TourPojo> items;
	
	public TourListPojo(){
		items = new ArrayList<TourPojo>();
	}
}

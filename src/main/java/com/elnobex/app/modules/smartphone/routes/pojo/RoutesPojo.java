/*
 * List item for a route that adds a description and an ordered point list to the ListPojo fields.
 */
package com.elnobex.app.modules.smartphone.routes.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.ArrayList;

public class RoutesPojo extends ListPojo {
	
	public ArrayList<GeoListPojo>	poiList;
	public String                   description;
}

/*
 * One location with details, coordinates and id as strings, and its forecast days. The detail page
 * treats forecast index 0 as today.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class LocationPojo {

	@JsonProperty("@ok")
	public String ok;
	
	public DetailsPojo details;
	
	public ArrayList<ForecastPojo> forecast;
	
	@JsonProperty("@lon")
	public String lon;
	
	@JsonProperty("@lat")
	public String lat;
	
    @JsonProperty("@id")
	public String id;
    
	public ArrayList<String> realtime;
}

/*
 * One forecast day bound from JSON by Jackson, including hyphenated and "@"-prefixed keys. The
 * detail page picks parts by their position in the part list and parses tmin, tmax and date from
 * their strings.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class ForecastPojo {
	
	@JsonProperty("long-desc")
	public ArrayList<String> longDesc;
	
	@JsonProperty("short-desc")
	public ArrayList<String> shortDesc;
	
	public ArrayList<PartPojo> part;
	
	@JsonProperty("@value")
	public String value;

	@JsonProperty("@tmin")
	public String tmin; 
	
	@JsonProperty("@tmax")
	public String tmax; 
	
	@JsonProperty("@date")
	public String date;
	
	
}

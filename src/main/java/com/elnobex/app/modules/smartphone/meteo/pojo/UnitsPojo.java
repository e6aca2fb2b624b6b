/*
 * Units for temperature, wind speed and precipitation, each a string bound from an "@"-prefixed
 * key.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import org.codehaus.jackson.annotate.JsonProperty;

public class UnitsPojo {
	@JsonProperty("@temp")
	public String temp;
	
	@JsonProperty("@wvel")
	public String wvel;
	
	@JsonProperty("@prec")
	public String prec;
	
}

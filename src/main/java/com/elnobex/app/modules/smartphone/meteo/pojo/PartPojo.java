/*
 * One part of a forecast day, with every attribute bound as a string from an "@"-prefixed key. The
 * detail page parses temp as an int, shows wdir and wvel in its wind text and picks the icon from
 * value.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import org.codehaus.jackson.annotate.JsonProperty;

public class PartPojo {

	@JsonProperty("@value")
	public String value;
	
	@JsonProperty("@desc")
	public String desc;
	
	@JsonProperty("@id")
	public String id;
	
	@JsonProperty("@wdir")
	public String wdir;
	
	@JsonProperty("@wvel")
	public String wvel;
	
	@JsonProperty("@temp")
	public String temp;
	
	@JsonProperty("@prec")
	public String prec;
	
	@JsonProperty("@text")
	public String text;
}

/*
 * Plain holder for a location's name, province and population, all kept as strings.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

public class DetailsPojo {
	public String name;
	
	public String province;
	
	public String population;

	
}

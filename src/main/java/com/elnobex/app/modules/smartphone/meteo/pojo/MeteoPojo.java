/*
 * Root object of the weather response. Unknown JSON keys are ignored rather than failing the
 * parse. Update, date, time and result attributes are bound as strings from "@"-prefixed keys,
 * alongside the nested units and location objects.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeteoPojo {
	
	@JsonProperty("@ok")
	public String ok;
	
    @JsonProperty("@last_update_date")
	public String lastUpdateDate;
    
    @JsonProperty("@last_update_time")
	public String lastUpdateTime;
    
    @JsonProperty("@current_date")
	public String currentDate;
    
    @JsonProperty("@qtime")
	public String qtime;
    
    @JsonProperty("@day_part")
	public String dayPart;
    
    @JsonProperty("@results")
	public String results;
    
	public UnitsPojo units;
	
	public LocationPojo location;

}

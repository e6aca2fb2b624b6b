/*
 * Jackson binding whose "@comuneList" JSON array fills cityList with CityPojo entries; unknown
 * keys are ignored.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionPojo {
    
    @JsonProperty("@comuneList")
    public ArrayList<CityPojo> cityList;
}

/*
 * Jackson binding of a city entry: "@com" fills cityName, "@prov" fills prov, and other keys are
 * ignored.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityPojo {

    @JsonProperty("@com")
    public String cityName;
    @JsonProperty("@prov")
    public String prov;
}

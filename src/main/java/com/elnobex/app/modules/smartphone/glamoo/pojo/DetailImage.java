/*
 * Holds one Jackson-bound image entry of a deal. The detail page reads only url, and only from the
 * entry at index 6.
 */
package com.elnobex.app.modules.smartphone.glamoo.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailImage {

	@JsonProperty("url")
	public String url;

	@JsonProperty("type")
	public String type;

}

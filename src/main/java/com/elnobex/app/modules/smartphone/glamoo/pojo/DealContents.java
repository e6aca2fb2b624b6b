/*
 * Holds the HTML-escaped body texts of a deal, bound by Jackson. GlamooDetailPage unescapes and
 * renders them, and unknown JSON keys are skipped.
 */
package com.elnobex.app.modules.smartphone.glamoo.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DealContents {

	@JsonProperty("description")
	public String description;

	@JsonProperty("merchantDescription")
	public String merchantDescription;

	/**
	 * Bound from the JSON key "cond".
	 */
	@JsonProperty("cond")
	public String condition;
}

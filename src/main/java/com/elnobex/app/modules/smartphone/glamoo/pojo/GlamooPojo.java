/*
 * Holds one deal as bound by Jackson: link, title, id, discount, price and nested content and
 * image lists. Unknown keys are ignored.
 */
package com.elnobex.app.modules.smartphone.glamoo.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GlamooPojo {

	@JsonProperty("detailsURL")
	public String detailsURL;

	@JsonProperty("dealTitle")
	public String dealTitle;

	@JsonProperty("dealID")
	public int dealID;

	@JsonProperty("discount")
	public int discount;

	@JsonProperty("price")
	public float price;

	/**
	 * These unannotated public fields bind to JSON keys with the same names.
	 */
	public ArrayList<DealContents> listDealContents;
	public ArrayList<DetailImage> listDealImages;

}

/*
 * Holds a parsed pricelist: its categories, an optional order form, the all-products title, and
 * checkout settings that PricelistConverter copies as strings. paypal defaults to false.
 */
package com.elnobex.app.modules.smartphone.pricelist.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.List;

public class PricelistPojo extends ListPojo {

	public List<PricelistCategoryPojo> nodes;
	public PricelistFormPojo form;
	public String allProductsTitle;

	// paypal
	public boolean paypal;
	public String emailSubject;
	public String emailReceiver;

	public String endpoint;
	public String business;
	public String currencyCode;
	public String notifyUrl;
	public String tax;
	public String cancelUrl;
	public String returnUrl;
	
}

package com.elnobex.app.modules.smartphone.productlist.pojo;

/**
 * Price parts. A row shows the symbol, then a space, then the value.
 */
public class PricePojo {
	public String currency;
	public String symbol;
	public String value;
}

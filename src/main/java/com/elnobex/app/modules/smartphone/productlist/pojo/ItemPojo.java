package com.elnobex.app.modules.smartphone.productlist.pojo;

/**
 * One product row: its name, a label shown when there is no price, and the price.
 */
public class ItemPojo {
	public String name;
	public String label;
	public PricePojo price;
}

package com.elnobex.app.modules.smartphone.productlist.pojo;

import java.util.ArrayList;

/**
 * Data for one product list page: carousel image strings and product rows.
 */
public class ProductListPojo {
	public ArrayList<String> images;
	public ArrayList<ItemPojo> items;
}

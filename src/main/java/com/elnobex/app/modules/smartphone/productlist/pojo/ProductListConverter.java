/*
 * Turns one parsed JSON item map into an ItemPojo, reading name and label and a nested "price"
 * map. The price value gets a trailing zero when exactly one digit follows its first dot.
 */
package com.elnobex.app.modules.smartphone.productlist.pojo;

import java.util.HashMap;

public class ProductListConverter {
	
	public static ItemPojo fromJsonToPojo(HashMap<String, Object> item) {	
		ItemPojo itemPojo = new ItemPojo();
		itemPojo.name = (String) item.get("name");
		itemPojo.price = getPricePojo((HashMap<String, Object>) item.get("price"));
		itemPojo.label = (String) item.get("label");

		return itemPojo;
	}
	
	private static PricePojo getPricePojo(HashMap<String, Object> priceJson) {
		PricePojo p = new PricePojo();
		p.currency = (String) priceJson.get("currency");
		p.symbol = (String) priceJson.get("symbol");
		p.value = normalizeValue((String) priceJson.get("value"));
		
		return p;
	}
	
	private static String normalizeValue(String value) {
		// TODO: è un totale HACK
		if (value == null || value.indexOf('.') < 0 || value.length() - value.indexOf('.') != 2) {
			return value;
		}
		return value + "0";
	}
}

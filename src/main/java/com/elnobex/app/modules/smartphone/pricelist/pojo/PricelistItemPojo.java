/*
 * Holds one pricelist product with the parts of its price, and formats prices as text with two
 * decimals and a dot separator whatever the device locale.
 */
package com.elnobex.app.modules.smartphone.pricelist.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PricelistItemPojo extends ListPojo {

	public String priceCurrency;
	public String priceSymbol;
	public Float priceValue;
	public boolean hasQuantity;

	public PricelistItemPojo() {
		super();
	}

	public String getPrice() {
		return getPrice(priceSymbol, priceValue);
	}

	public static String getPrice(String symbol, Float value) {
		if (symbol == null || value == null) {
			return null;
		} else {
			// The symbol becomes part of the pattern, so the symbol "$" with the value 9.5 gives
			// "$ 9.50".
			DecimalFormat formatter = new DecimalFormat(symbol + " #0.00");
			formatter.setDecimalFormatSymbols(getDecimalFormatSymbols());
			return formatter.format(value);
		}
	}

	public static String getPrice(Float value) {
		if (value == null) {
			return null;
		} else {
			// The pattern #0.00 keeps at least one integer digit, so 0.5 prints as 0.50.
			DecimalFormat formatter = new DecimalFormat("#0.00");
			formatter.setDecimalFormatSymbols(getDecimalFormatSymbols());
			return formatter.format(value);
		}
	}

	private final static DecimalFormatSymbols getDecimalFormatSymbols(){
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Only the decimal separator is forced, because these patterns use no grouping.
		symbols.setDecimalSeparator('.');
		return symbols;
	}

}

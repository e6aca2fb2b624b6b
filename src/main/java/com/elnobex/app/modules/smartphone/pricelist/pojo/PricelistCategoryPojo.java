/*
 * A list entry that groups pricelist items under one category, held in children.
 */
package com.elnobex.app.modules.smartphone.pricelist.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.List;

public class PricelistCategoryPojo extends ListPojo {

	public List<PricelistItemPojo> children;

	public PricelistCategoryPojo() {
		super();
	}

}

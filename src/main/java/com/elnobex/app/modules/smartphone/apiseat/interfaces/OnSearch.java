/*
 * Callback that receives a search query together with the SearchField it applies to.
 */
package com.elnobex.app.modules.smartphone.apiseat.interfaces;

import com.elnobex.app.modules.smartphone.apiseat.pojo.SearchField;

public interface OnSearch {
	public void onSearch(SearchField field, String query);
}

package com.elnobex.app.ui.core.library.interfaces;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

/**
 * Receives list item selections, keyed by the tag of the page they came from.
 */
public interface IListPageModule {
	/**
	 * Se effettuato non sul module corrente
	 */
	static final int UNDEFINED_POS = -1;

	void onItemSelected(String tag, ListPojo item, int pos);
}

/*
 * Declares the callbacks a form page's host implements: a file chooser keyed by request code, list
 * pages pushed and looked up by tag, page changes, send clicks, selection callbacks and the
 * current page index.
 */
package com.elnobex.app.ui.core.library.interfaces;

import com.elnobex.app.modules.smartphone.form.events.OnButtonSendClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnChangePageClickedEvent;
import com.elnobex.app.modules.smartphone.form.pages.ListOptionsPage;

public interface IFormModule {
	void showFileChooser(int requestCode);
	void pushListPage(ListOptionsPage page, String tag, boolean add);
	boolean cachedPage(String tag);
	void onChangePage(OnChangePageClickedEvent event);
	void onButtonSendClicked(OnButtonSendClickedEvent event, int currentPage);
	void onSelectCallback();
	void setCurrentPage(int mCurrPage);
}

/*
 * Callbacks fired when the left or right tab is selected.
 */
package com.elnobex.app.ui.core.library.interfaces;

public interface ITabbedListPageModule {
	void onRightTabSelected();
	void onLeftTabSelected();
}

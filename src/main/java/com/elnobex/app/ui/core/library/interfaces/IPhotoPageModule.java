/*
 * Callbacks to change or show a photo chosen by its position.
 */
package com.elnobex.app.ui.core.library.interfaces;

public interface IPhotoPageModule {
	void onChangePhoto(int pos);
	void onShowPhoto(String url, String description, int pos);
}

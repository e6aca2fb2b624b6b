/*
 * Receives image zoom requests: a URL list with a start position, or a single bitmap.
 */
package com.elnobex.app.ui.core.library.interfaces;

import android.graphics.Bitmap;

import java.util.List;

public interface IListPageZoomModule {
	boolean onImageZoomSelected(List<String> urlsToZoom, int position);
	void onImageZoomSelected(Bitmap bitmap);
}

/*
 * Callbacks for a parent that opens zoomed views of a photo or of a PDF url, and closes them.
 */
package com.elnobex.app.modules.smartphone.photogallery.interfaces;

import android.view.View;

import com.elnobex.app.modules.smartphone.photogallery.Photo;

public interface IZoomImage{
	void initZoom();
	boolean closeZoom();
	void onZoom(Photo photo, View view);
	void onZoomPdf(String url, View view);
}

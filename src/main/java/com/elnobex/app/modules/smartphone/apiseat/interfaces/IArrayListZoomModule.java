/*
 * Callback contract to open a slider over photo strings at a start position, with a title.
 */
package com.elnobex.app.modules.smartphone.apiseat.interfaces;

import java.util.ArrayList;

public interface IArrayListZoomModule {
	public void openSliderActivity(ArrayList<String> photoList, int position, String title);
}

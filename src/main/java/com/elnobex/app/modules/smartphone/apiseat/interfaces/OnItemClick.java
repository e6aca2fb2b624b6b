/*
 * Callback for a clicked result at an index, passing the latitude and longitude strings with it.
 */
package com.elnobex.app.modules.smartphone.apiseat.interfaces;

import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;

public interface OnItemClick {
	public void onItemClick(int index, ResultPojo item, String lat, String lon);
}

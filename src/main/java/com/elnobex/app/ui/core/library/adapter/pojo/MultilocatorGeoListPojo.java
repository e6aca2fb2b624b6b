/*
 * Exposes a geo list item through the IARItem getters, mapping title to name and image to picture.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

import com.selsaria.arlib.aritem.IARItem;

public class MultilocatorGeoListPojo extends GeoListPojo implements IARItem {

	public MultilocatorGeoListPojo() {

	}

	public double getLatitude() {
		double mLat = 0;
		// Unboxing a null latitude throws NullPointerException. The catch prints it, and the
		// method returns 0.
		try {
			mLat = this.latitude;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLat;

	}

	public double getLongitude() {
		double mLon = 0;

		// The same fallback applies: a null longitude yields 0.
		try {
			mLon = this.longitude;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLon;
	}


	public String getName() {
		return title;
	}

	public String getPicture() {
		return image;
	}
	
}

/*
 * Carries one tour entry: the id, title and subtitle inherited from ListPojo, plus a
 * latitude/longitude pair and a panorama identifier, all set once by the constructor.
 */
package com.elnobex.app.modules.smartphone.virtualtour.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

public class TourPojo extends ListPojo {

	public Double latitude;
	public Double longitude;
	public String panoramaid;

	/**
	 * The panoramaId argument is stored in the lower-case panoramaid field.
	 */
	public TourPojo(String id, String title, String subtitle,
			Double latitude, Double longitude, String panoramaId) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.latitude = latitude;
		this.longitude = longitude;
		this.panoramaid = panoramaId;
	}
}

/*
 * Holds one memo as public text fields plus an editable flag and a tag position. The empty
 * constructor lets a bean mapper such as Jackson build it field by field, and the full constructor
 * sets everything except tagPosition.
 */
package com.elnobex.app.modules.smartphone.memocalendar.pojo;

import org.codehaus.jackson.annotate.JsonIgnore;

public class MemoPojo {
	
	public String id;

	public String place;
	public String content;
	public String timestamp;
	public String date;
	public String geoPlace;
	public String latitude;
	public String longitude;
	public String address;
	public boolean editable;
	public int tagPosition;

	public MemoPojo() {
		
	}
	
	/**
	 * tagPosition is not a parameter here, so it stays 0.
	 */
	public MemoPojo(String id, String place, String content, String timestamp, String date, String geoPlace, String latitude, String longitude, String address, boolean editable) {
		this.id = id;

		this.place = place;
		this.content = content;
		this.timestamp = timestamp;
		this.date = date;
		this.geoPlace = geoPlace;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.editable = editable;
	}
	
	@JsonIgnore
	public String getClassToString() {
		return "id:[" + id + "]\n place:[" + place + "]\n content:[" + 
				content + "]\n date:[" + date + "]\n geoPlace:[" + geoPlace + "]" + 
				"\n timestamp:[" + timestamp + "]\n latitude:[" + latitude + "]\n longitude:[" + longitude + "]" + 
				"\n address:[" + address + "]\n ";
	}

}

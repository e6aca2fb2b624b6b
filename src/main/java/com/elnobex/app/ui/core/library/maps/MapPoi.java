/*
 * Holds one map marker's data. Each instance gets a random 8-letter internal id. The default
 * marker image paths are stored already wrapped in single quotes. getCustomHtml renders a coloured
 * circle div that shows the position number of the marker.
 */
package com.elnobex.app.ui.core.library.maps;

import com.elnobex.app.utils.GenericListener;

import java.text.MessageFormat;

import org.apache.commons.lang.RandomStringUtils;

public class MapPoi {
	/**
	 * MessageFormat template: {0} is the background colour and {1} is the displayed number.
	 */
	private static final String NUMBERED_POI = "<div class=\"map_circle_marker\" style=\"background-color: {0};\">{1}</div>";

	public String mId;
	public Double mLongitude;
	public Double mLatitude;
	public String mTitle;
	public String _internalid;
	public String mMarker, mNoMarker;
	public GenericListener mListener;
	public boolean numberedPoi;
	public String color;
	public int index;
	
	public String customHtml;

	/**
	 * All fields given to the main constructor start as null, including the coordinates.
	 */
	public MapPoi(){
		this(null, null, null, null, null);
	}
	public MapPoi(String id, Double latitude, Double longitude, String title, GenericListener listener){
		// Random, so two markers with the same mId still have different internal ids.
		this._internalid = RandomStringUtils.randomAlphabetic(8);
		mId = id;
		mLatitude = latitude;
		mLongitude = longitude;
		mTitle = title;
		mMarker = "'images/mk_pallino.png'";
		mNoMarker = "'images/no_icon.png'";
		mListener = listener;
		numberedPoi = false;
		// index -1 means no position is set; getCustomHtml would then display 0.
		index = -1;
	}
	public String get_internalid() {
		return _internalid;
	}

	public void set_internalid(String _internalid) {
		this._internalid = _internalid;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public Double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(Double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public Double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(Double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public GenericListener getmListener() {
		return mListener;
	}

	public void setmListener(GenericListener mListener) {
		this.mListener = mListener;
	}

	public String getmMarker() {
		return mMarker;
	}

	public void setmMarker(String mMarker) {
		this.mMarker = mMarker;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * Shows index + 1, e.g. colour "#f00" with index 2 gives a circle showing "3"; a null colour
	 * is written as the text "null", and large numbers may get locale grouping such as "1,000".
	 */
	public String getCustomHtml(){
		String res = MessageFormat.format(NUMBERED_POI, this.color, this.index + 1);
		return res;
		
	}
	
	

}

package com.elnobex.app.modules.smartphone.eventcalendar.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;

public class EventPojo extends GeoListPojo implements Comparable<GeoListPojo> {
	public String dateDetail;
	public String timeDetail;
	public boolean lastOnToP; // to set if calendar events are 
	// from first element until last element
	
	public String link;

	@Override
	public int compareTo(GeoListPojo another) {
		int ret = 0;
		// Both timestamps must be numeric strings. lastOnToP sorts oldest first; otherwise newest
		// first.
		long t1 = Long.parseLong(timestamp);
		long t2 = Long.parseLong(another.timestamp);
		if (lastOnToP) {
			ret = Long.compare(t1, t2);
		} else {
			ret = Long.compare(t2, t1);
		}
		return ret;
	}
}

/*
 * A feed list entry that adds a link, encoded content and a numeric date, and sorts by that date
 * in ascending order.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

public class RSSListPojo extends ListPojo implements Comparable<RSSListPojo> {
	
	public String url;
	public String contentEncoded;
	public long dateAsTimestamp;
	
	public RSSListPojo(){
		
	}

	public RSSListPojo(String id, String title, String subtitle, String date,String timestamp, String image, String url, String contentEncoded, long dateAsTimestamp) {
		super(id, title, subtitle, date, timestamp, image);
		this.url = url;
		this.contentEncoded = contentEncoded;
		this.dateAsTimestamp = dateAsTimestamp;
	}
	
	/**
	 * Uses the parent's description constructor, so subtitle and date stay null.
	 */
	public RSSListPojo(String id, String title, String description, String timestamp, String image, String url, String contentEncoded, long dateAsTimestamp) {
		
		super(id, title, description, timestamp, image);
		this.url = url;
		this.contentEncoded = contentEncoded;
		this.dateAsTimestamp = dateAsTimestamp;
		
	}

	@Override
	public int compareTo(RSSListPojo compareObject) {

		// Three-way comparison on the long timestamp. For example, 5 against 9 gives -1, equal
		// values give 0, and a larger value gives 1. This avoids the overflow that subtracting
		// longs and casting to int could cause.
		return this.dateAsTimestamp<compareObject.dateAsTimestamp?-1:this.dateAsTimestamp==compareObject.dateAsTimestamp?0:1;
		
	}
}

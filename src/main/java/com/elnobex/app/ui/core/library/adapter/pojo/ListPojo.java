/*
 * Serializable data for one list entry. Its public fields are filled directly or through two
 * constructors that set different subsets of them.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ListPojo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String title;
	public String subtitle;
	public String description;
	public String image;
	public ArrayList<String> images;
	public String date;
	public String timestamp;
	public String imageBefore;
	public String imageAfter;

	public ListPojo() {

	}

	/**
	 * Sets subtitle and date. Description, images and the before/after images stay null.
	 */
	public ListPojo(String id, String title, String subtitle, String date, String timestamp, String image) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.image = image;
		this.timestamp = timestamp;
		
	}
		
	/**
	 * Sets description instead of subtitle and date, which stay null. The two overloads differ
	 * only by arity: five strings here against six above.
	 */
	public ListPojo(String id, String title, String description, String timestamp, String image) {
		this.id = id;
		this.title = title;
		this.timestamp = timestamp;
		this.description = description;
		this.image = image;
	}
}

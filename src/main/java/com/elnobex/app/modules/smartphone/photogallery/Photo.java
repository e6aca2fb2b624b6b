package com.elnobex.app.modules.smartphone.photogallery;

import java.io.Serializable;

/**
 * A photo of a gallery: the thumbnail shown in the collage, the image shown in the detail and its position in the gallery.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String thumbnailUrl;
	private String imageUrl;
	private int position;

	public Photo(String id, String title, String description, String thumbnailUrl, String imageUrl, int position) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.thumbnailUrl = thumbnailUrl;
		this.imageUrl = imageUrl;
		this.position = position;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getPositionId() {
		return position;
	}
}

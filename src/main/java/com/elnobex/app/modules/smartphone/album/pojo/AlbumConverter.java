/*
 * Turns the parsed JSON map for one album into an AlbumPojo. It copies the text fields and builds
 * one Photo for each entry of the "photos" list.
 */
package com.elnobex.app.modules.smartphone.album.pojo;

import com.elnobex.app.modules.smartphone.photogallery.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumConverter {

	public static AlbumPojo fromJsonToPojo(HashMap<String, Object> item) {
		AlbumPojo albumPojo = new AlbumPojo();

		albumPojo.id = (String) item.get("id");
		albumPojo.title = (String) item.get("title");
		albumPojo.subtitle = (String) item.get("subtitle");
		albumPojo.description = (String) item.get("description");
		// The cover is only a default and is replaced below whenever the album has photos.
		albumPojo.image = (String) item.get("cover");

		albumPojo.photos = new ArrayList<Photo>();
		List<HashMap<String, Object>> photos = (List<HashMap<String, Object>>) item.get("photos");
		if(!photos.isEmpty()){
			// Photos get consecutive positions from 0 in list order, so three entries get 0, 1 and
			// 2.
			int position = 0;
			for (HashMap<String, Object> photo: photos) {
				String id = (String) photo.get("id");
				String title = (String) photo.get("title");
				String description = (String) photo.get("description");
				String thumbnailUrl = (String) photo.get("thumbnailUrl");
				String imageUrl = (String) photo.get("imageUrl");
				albumPojo.photos.add(new Photo(id, title, description, thumbnailUrl, imageUrl, position));
				position++;
			}
			// The first photo's full image URL becomes the album image, overriding the "cover"
			// value read above.
			albumPojo.image = (String) photos.get(0).get("imageUrl");
		}

		return albumPojo;
	}

}

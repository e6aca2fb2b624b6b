/*
 * Album list item that adds child albums and the album's photos to the fields of ListPojo.
 */
package com.elnobex.app.modules.smartphone.album.pojo;

import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.List;

public class AlbumPojo extends ListPojo {
    public List<AlbumPojo> nodes;
    public List<Photo> photos;
}

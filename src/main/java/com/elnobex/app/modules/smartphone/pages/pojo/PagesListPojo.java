package com.elnobex.app.modules.smartphone.pages.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;

import java.util.List;

/**
 * Pages can nest, since nodes holds child pages of the same type.
 */
public class PagesListPojo extends GeoListPojo {

    /*
      * Pages content type
    */
    public String type;

    /*
    * Pages content sub elements
    */
    public List<PagesListPojo> nodes;

}

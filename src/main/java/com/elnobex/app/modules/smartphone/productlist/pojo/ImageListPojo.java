package com.elnobex.app.modules.smartphone.productlist.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.ArrayList;

/**
 * Extends ListPojo's fields with a list of image strings.
 */
public class ImageListPojo extends ListPojo {
	public ArrayList<String> images;
}

/*
 * Builds a PagesListPojo from a parsed JSON map by copying six string entries; the image fields
 * come from the keys "before" and "after".
 */
package com.elnobex.app.modules.smartphone.beforeafter.pojo;

import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;

import java.util.HashMap;

public class BeforeAfterConverter
{
	public static PagesListPojo fromJsonToPojo(HashMap<String, Object> element)
	{
		PagesListPojo pagesPojo = new PagesListPojo();

		// A missing key gives null, and a non-String value throws ClassCastException.
		pagesPojo.id          = (String)element.get("id");
		pagesPojo.title       = (String)element.get("title");
		pagesPojo.subtitle    = (String)element.get("subtitle");
		pagesPojo.description = (String)element.get("description");
		pagesPojo.imageBefore      = (String)element.get("before");
		pagesPojo.imageAfter      = (String)element.get("after");

		return pagesPojo;
	}
}

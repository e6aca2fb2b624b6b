/*
 * Holds the home navigation data as public fields, filled by HomeNavigationConverter; the Jackson
 * annotation lets JSON with extra keys bind without error.
 */
package com.elnobex.app.modules.smartphone.homenavigation.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class HomeNavigationPojo {

	public String title;
	public String madeBy;
	public String credits;
	public String showAboutPage;
	public String layout;

	public List<String> photos;
	public List<String> videos;
	
	
	public List<OneTap> onetaps;
}

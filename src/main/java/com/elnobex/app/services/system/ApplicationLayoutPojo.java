/*
 * Jackson-mapped layout section of the app configuration: a type string, a tint, image references,
 * icons and a list of button entries. Unknown keys are ignored. All fields are public, so
 * imageUrl, moreIcon and moreIconSelected still bind through the fields even though they lack
 * accessors.
 */
package com.elnobex.app.services.system;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationLayoutPojo {
	
	//layouts
	public static final String STACK = "stack";
	/**
	 * Named values for type; nothing in this class checks that type matches one of them.
	 */
	public static final String PAGESLIDE = "pageslide";
	public static final String TABBAR = "tabbar";
	public static final String NOLAYOUT = "nolayout";
	
	public String type;
	public String tint;
	public String image;
	public String imageUrl;
	public String moreIcon;
	public String moreIconSelected;
	public List<LayoutButtonsPojo> buttons;
	
	/**
	 * Leaves every field null, the state Jackson starts from before binding.
	 */
	public ApplicationLayoutPojo() {
		this(null, null, null, null, null, null, null);
	}
	
	public ApplicationLayoutPojo(String type, String tint, String image, String imageUrl, String moreIcon, String moreIconSelected, List<LayoutButtonsPojo> buttons) {
		this.type = type;
		this.tint = tint;
		this.image = image;
		this.imageUrl = imageUrl;
		this.moreIcon = moreIcon;
		this.moreIconSelected = moreIconSelected;
		this.buttons = buttons;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTint() {
		return tint;
	}

	public void setTint(String tint) {
		this.tint = tint;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<LayoutButtonsPojo> getButtons() {
		return buttons;
	}

	public void setButtons(List<LayoutButtonsPojo> buttons) {
		this.buttons = buttons;
	}

	
	
}

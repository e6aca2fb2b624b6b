/*
 * Jackson-mapped pair of light and dark DrawerTintPojo entries; unknown keys are ignored, and the
 * no-argument constructor leaves both null.
 */
package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawerPojo {

	/**
	 * Both fields share one type, and either may be null when its key is absent.
	 */
	public DrawerTintPojo light;
	public DrawerTintPojo dark;
	
	public DrawerPojo() {
		this(null, null);
	}
	
	public DrawerPojo(DrawerTintPojo light, DrawerTintPojo dark) {
		this.light = light;
		this.dark = dark;
	}

	public DrawerTintPojo getLight() {
		return light;
	}

	public void setLight(DrawerTintPojo light) {
		this.light = light;
	}

	public DrawerTintPojo getDark() {
		return dark;
	}

	public void setDark(DrawerTintPojo dark) {
		this.dark = dark;
	}

	
	
}

/*
 * Jackson-mapped pair of an enabled flag and text; the no-argument constructor sets false and
 * null, and unknown keys are ignored.
 */
package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPrivacyPojo {
	
	public boolean enabled;
	public String text;
	
	public CheckPrivacyPojo() {
		this(false, null);
	}
	
	public CheckPrivacyPojo(boolean enabled, String text) {
		this.enabled = enabled;
		this.text = text;
	}
	
}

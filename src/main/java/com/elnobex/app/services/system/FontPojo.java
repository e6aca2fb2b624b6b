/*
 * Jackson-mapped name and type strings, both null until bound or set.
 */
package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FontPojo {

	public String name;
	public String type;
	
	public FontPojo() {
		
	}
}

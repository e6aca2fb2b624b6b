/*
 * Jackson-mapped button entry that relies on the implicit no-argument constructor, so a missing
 * hidden key leaves false.
 */
package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LayoutButtonsPojo {
	
	public String content;
	public String icon;
	public String id;
	public String iconSelected;
	public boolean hidden;
	public String module;
	
}

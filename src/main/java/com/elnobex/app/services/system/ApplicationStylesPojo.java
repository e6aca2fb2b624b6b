package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per lo stile dell'applicazione.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationStylesPojo {

	/** "light" or "dark" */
	public String tint;
	/** main color of the app, "#RRGGBB" */
	public String color;
}

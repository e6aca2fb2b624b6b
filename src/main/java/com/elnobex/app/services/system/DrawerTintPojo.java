package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per lo stile del drawer in una tinta (light, dark) di drawer.json.
 * The app reads none of its values.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawerTintPojo {

	public DrawerTintPojo() {

	}
}

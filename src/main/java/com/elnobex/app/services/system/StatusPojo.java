package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per lo stile della status bar di una tinta (statusBar).
 * The app reads none of its values.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusPojo {

	public StatusPojo() {

	}
}

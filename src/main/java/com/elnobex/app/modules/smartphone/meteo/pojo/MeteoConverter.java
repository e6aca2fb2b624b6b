/*
 * Turns weather JSON text into a MeteoPojo by passing it to JsonUtils.parseJson and casting the
 * result.
 */
package com.elnobex.app.modules.smartphone.meteo.pojo;

import com.elnobex.app.utils.JsonUtils;

public class MeteoConverter {

	public static MeteoPojo fromJsonToPojo(String json) {
		
		MeteoPojo meteoPojo = (MeteoPojo) JsonUtils.parseJson(json, MeteoPojo.class);
		
		return meteoPojo;
	}
}

/*
 * Turns a JSON array of deals into GlamooPojo objects using a fresh Jackson ObjectMapper on each
 * call.
 */
package com.elnobex.app.modules.smartphone.glamoo.pojo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

public class GlamooConverter {

	public static ArrayList<GlamooPojo> fromJsonToPojo(String json) {

		ObjectMapper om = new ObjectMapper();

		ArrayList<GlamooPojo> glamooPojoList = null;

		try {
			glamooPojoList = om.readValue(json, new TypeReference<List<GlamooPojo>>() {
			});
		} catch (Exception e) {
			Ln.e("enable to parse json retrieved from glamoo rest service. json\n" + json);
			Ln.e(e);
		}

		return glamooPojoList;

	}

}

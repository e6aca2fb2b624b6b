/*
 * Turns a parsed JSON map for the home navigation into a HomeNavigationPojo, copying each string
 * and list field by key through unchecked casts and building the one-tap list through getOnetaps.
 */
package com.elnobex.app.modules.smartphone.homenavigation.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeNavigationConverter {

	public static HomeNavigationPojo fromJsonToPojo(HashMap<String, Object> item) {
		HomeNavigationPojo homenavigationPojo = new HomeNavigationPojo();
		
		// A value under a string key that is not a String throws ClassCastException at its
		// assignment.
		homenavigationPojo.title = 		(String) item.get("title");
		homenavigationPojo.madeBy = 	(String) item.get("madeBy");
		homenavigationPojo.credits = 	(String) item.get("credits");
		homenavigationPojo.showAboutPage =	(String) item.get("showAboutPage");
		homenavigationPojo.layout = 			(String) item.get("layout");
		homenavigationPojo.photos = 			(List<String>) item.get("photos");
		homenavigationPojo.videos = 			(List<String>) item.get("videos");
		// The "oneTaps" entry is expected to be a list of maps, and each map becomes one OneTap,
		// in the same order.
		homenavigationPojo.onetaps = getOnetaps((ArrayList<HashMap<String, Object>>) item.get("oneTaps"));
		
		return homenavigationPojo;
	}

	private static ArrayList<OneTap> getOnetaps(ArrayList<HashMap<String, Object>> onetaps) {
		ArrayList<OneTap> onetapList = new ArrayList<OneTap>();
		// A key missing from an element leaves the matching OneTap field null rather than failing.
		for (HashMap<String, Object> oneTapElement : onetaps) {
			OneTap oneTap = new OneTap();
			
			oneTap.id = 			(String) oneTapElement.get("id");
			oneTap.image = 			(String) oneTapElement.get("image");
			oneTap.label = 			(String) oneTapElement.get("label");
			oneTap.moduleId = 		(String) oneTapElement.get("moduleId");
			oneTap.moduleType = 	(String) oneTapElement.get("moduleType");
			
			onetapList.add(oneTap);
		}
		return onetapList;
	}
}

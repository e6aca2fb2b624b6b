/*
 * Turns a parsed JSON map into a PricelistPojo. Top-level strings are copied by key, the optional
 * form is built through FormConverter, and nodes become categories that hold their items.
 * buildCategories puts a synthetic first category, titled with allProductsTitle, that gathers
 * every item from every category in node order. A missing or empty list yields null rather than an
 * empty list, and boolean and numeric fields arrive as strings and are parsed here.
 */
package com.elnobex.app.modules.smartphone.pricelist.pojo;

import com.elnobex.app.modules.smartphone.form.pojo.FormConverter;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PricelistConverter {
	public static PricelistPojo fromJsonToPojo(HashMap<String, Object> item) {

		PricelistPojo pojo = new PricelistPojo();

		pojo.allProductsTitle = (String) item.get("allProductsTitle");
		// paypal is parsed from a string, so "true" in any letter case gives true; any other
		// value, or an absent key, gives false.
		pojo.paypal = item.containsKey("paypal") ? Boolean.valueOf((String) item.get("paypal")) : false;
		pojo.emailSubject = (String) item.get("emailSubject");
		pojo.emailReceiver = (String) item.get("emailReceiver");
		pojo.endpoint = (String) item.get("endpoint");
		pojo.business = (String) item.get("business");
		pojo.currencyCode = (String) item.get("currencyCode");
		pojo.notifyUrl = (String) item.get("notifyUrl");
		pojo.tax = (String) item.get("tax");
		pojo.cancelUrl = (String) item.get("cancelUrl");
		pojo.returnUrl = (String) item.get("returnUrl");
		pojo.form = item.get("form") == null ? null : getFormPojo((HashMap<String, Object>) item.get("form"));
		// Categories are built after allProductsTitle is set because the aggregate category uses
		// that title as both its id and its title.
		pojo.nodes = buildCategories(pojo.allProductsTitle, (List<HashMap<String, Object>>) item.get("nodes"));

		return pojo;
	}

	private static List<PricelistCategoryPojo> buildCategories(String allProductsTitle, List<HashMap<String, Object>> nodes){
		List<PricelistCategoryPojo> categories = null;
		// A null or empty node list returns null, and no all-products entry is created.
		if (nodes != null && nodes.size() > 0) {
			categories = new LinkedList<PricelistCategoryPojo>();
			PricelistCategoryPojo allProductsPojo = new PricelistCategoryPojo();
			allProductsPojo.id = allProductsTitle;
			allProductsPojo.title = allProductsTitle;
			allProductsPojo.children = new LinkedList<PricelistItemPojo>();
			// The aggregate category is added first, so it sits at index 0 whenever any categories
			// exist.
			categories.add(allProductsPojo);
			PricelistCategoryPojo pojo;
			for (HashMap<String, Object> node : nodes) {
				pojo = new PricelistCategoryPojo();
				pojo.id = (String) node.get("id");
				pojo.title = (String) node.get("title");
				pojo.subtitle = (String) node.get("subtitle");
				pojo.children = buildItems((List<HashMap<String, Object>>) node.get("children"));
				// A category with no items adds nothing to the aggregate and gets no image here;
				// otherwise its image is the thumbnail of its first item.
				if (pojo.children != null && pojo.children.size() > 0) {
					allProductsPojo.children.addAll(pojo.children);
					pojo.image = pojo.children.get(0).image;
				}
				categories.add(pojo);
			}
		}
		return categories;
	}

	private static List<PricelistItemPojo> buildItems(List<HashMap<String, Object>> childrenArray){
		List<PricelistItemPojo> children = null;
		// Returns null for a missing or empty array, so callers check for null before reading the
		// size.
		if (childrenArray != null && childrenArray.size() > 0) {
			children = new LinkedList<PricelistItemPojo>();
			PricelistItemPojo pojo;
			HashMap<String, Object> priceJson;

			for (HashMap<String, Object> child : childrenArray) {
				pojo = new PricelistItemPojo();
				pojo.id = (String) child.get("id");
				pojo.title = (String) child.get("title");
				pojo.subtitle = (String) child.get("subtitle");
				pojo.description = (String) child.get("description");
				pojo.image = (String) child.get("thumbnail");
				// images always starts as an empty list and is filled from the filePath of each
				// imageList entry when that key is present.
				pojo.images = new ArrayList<>();
				if(child.containsKey("imageList")) {
					List<HashMap<String, Object>> imageList = (List<HashMap<String, Object>>) child.get("imageList");
					for (HashMap<String, Object> image : imageList) {
						pojo.images.add((String)image.get("filePath"));
					}
				}
				pojo.hasQuantity = child.containsKey("hasQuantity") ? Boolean.valueOf((String) child.get("hasQuantity")) : false;
				if(child.containsKey("price")) {
					priceJson = (HashMap<String, Object>) child.get("price");
					pojo.priceCurrency = (String) priceJson.get("currency");
					pojo.priceSymbol = (String) priceJson.get("symbol");
					// value is a string parsed with Float.valueOf, so "12.5" becomes 12.5f, and a
					// non-numeric string throws NumberFormatException. Items with no price key
					// keep null price fields.
					pojo.priceValue = priceJson.containsKey("value") ? Float.valueOf((String) priceJson.get("value")) : null;
				}
				children.add(pojo);
			}
		}
		return children;
	}
	
	public static PricelistFormPojo getFormPojo(HashMap<String, Object> form) {
		// counter gives each field its index in the fields list, starting at 0, and passes it to
		// FormConverter.getElement.
		int counter = 0;
		ArrayList<FormElementPojo> elements = new ArrayList<FormElementPojo>();
		for (HashMap<String, Object> item : (List<HashMap<String, Object>>) form.get("fields")) {
			elements.add(FormConverter.getElement(item, counter++));
		}
		PricelistFormPojo formPojo = new PricelistFormPojo(elements);
		formPojo.title = (String) form.get("title");
		formPojo.subtitle = (String) form.get("subtitle");
		formPojo.mTextSubmit = (String) form.get("textSubmit");
		formPojo.mAction = (String) form.get("action");
		formPojo.mEmailSubject = (String) form.get("emailSubject");
		formPojo.mMethod = (String) form.get("method");
		// showPrivacy counts only when it is a real Boolean true; the string "true" or an absent
		// key gives false, unlike paypal and hasQuantity above.
		formPojo.mPrivacy = Boolean.TRUE.equals(form.get("showPrivacy"));
		return formPojo;
	}

}

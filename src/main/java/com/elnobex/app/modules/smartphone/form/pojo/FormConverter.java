/*
 * Turns a parsed form description, held as nested maps and lists, into FormPojo objects.
 * fromJsonToPojo walks the forms under formList. getFormPojo copies each form's attributes and
 * builds its elements from inputList through getElement, and getOptions turns each element's
 * optionList into option objects. Every value is cast to String, list or map, so the input must
 * hold those types.
 */
package com.elnobex.app.modules.smartphone.form.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormConverter {

	public static ArrayList<FormPojo> fromJsonToPojo(HashMap<String, Object> data) {

		ArrayList<FormPojo> formPojoList = new ArrayList<FormPojo>();

		// The map must hold a list under formList; each entry becomes one FormPojo, in the same
		// order.
		List<HashMap<String, Object>> formList = (List<HashMap<String, Object>>) data.get("formList");

		for (HashMap<String, Object> form : formList) {
			formPojoList.add(getFormPojo(form));
		}
		return formPojoList;
	}

	private static FormPojo getFormPojo(HashMap<String, Object> form) {

		ArrayList<FormElementPojo> elements = new ArrayList<FormElementPojo>();

		List<HashMap<String, Object>> formList = (List<HashMap<String, Object>>) form.get("inputList");

		// Each element records its position in inputList as mIndex, so the third input gets index
		// 2.
		int i = 0;
		for (HashMap<String, Object> item : formList) {
			elements.add(getElement(item, i));
			i++;
		}

		FormPojo formPojo = new FormPojo(elements);
		formPojo.title = (String) form.get("title");
		formPojo.subtitle = (String) form.get("subtitle");
		formPojo.mTextSubmit = (String) form.get("textSubmit");
		formPojo.mAction = (String) form.get("action");
		formPojo.mEmailSubject = (String) form.get("emailSubject");
		formPojo.mActionType = (String) form.get("actionType");
		formPojo.mLayoutType = (String) form.get("layout");
		formPojo.mMethod = (String) form.get("method");
		return formPojo;
	}

	public static FormElementPojo getElement(HashMap<String, Object> item, int index) {
		FormElementPojo formPojo = new FormElementPojo();
		formPojo.value = (String) item.get("defaultValue");
		formPojo.mIndex = index;
		formPojo.label = (String) item.get("label");

		formPojo.name = (String) item.get("name");

		formPojo.subtitle = (String) item.get("subtitle");

		formPojo.placeholder = (String) item.get("placeholder");

		// Every input is expected to carry an optionList, because getOptions iterates it directly.
		ArrayList<HashMap<String, Object>> selOptions = (ArrayList<HashMap<String, Object>>) item.get("optionList");
		formPojo.selectOptions = getOptions(selOptions);

		// Only the exact string true sets the flag; false, any other text or a missing key all
		// give false.
		formPojo.hideLabel = "true".equals((String) item.get("hideLabel"));

		formPojo.required = "true".equals((String) item.get("required"));
		formPojo.type = (String) item.get("type");

		return formPojo;
	}

	/**
	 * Copies the label and value of each option map, in order; freeText stays false on converted
	 * options.
	 */
	public static ArrayList<OptionsPojo> getOptions(ArrayList<HashMap<String, Object>> options) {
		ArrayList<OptionsPojo> optionList = new ArrayList<OptionsPojo>();
		for (HashMap<String, Object> option : options) {
			OptionsPojo optionElement = new OptionsPojo();
			optionElement.label = (String) option.get("label");
			optionElement.value = (String) option.get("value");

			optionList.add(optionElement);
		}
		return optionList;
	}

}

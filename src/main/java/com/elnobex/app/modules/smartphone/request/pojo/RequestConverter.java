/*
 * Builds a two-field email form from a decoded settings map for the request module. The first
 * field is a select whose options are the strings under "fields", and the second is a free-text
 * area. The form's action is the "emailTo" value and its action type is "email". The caller
 * supplies the labels, so only those two map keys are read.
 */
package com.elnobex.app.modules.smartphone.request.pojo;

import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Metodi per il parsing dei modulo richiedi.
 * 
 *
 */
public class RequestConverter {

	/**
	 * Ritorna la serie di campi formattati per il Form.
	 */
	public static FormPojo fromJsonToPojo(HashMap<String, Object> fieldsData, String selectLabel,
			String textAreaPlaceHolder, String buttonLabel) {

		FormElementPojo firstField = new FormElementPojo();
		firstField.placeholder = selectLabel;
		firstField.type = "select";
		firstField.hideLabel = false;
		// The "fields" entry is cast unchecked to a list of strings; it must be present, since a
		// null list throws when getOptions iterates it.
		firstField.selectOptions = getOptions((ArrayList<String>) fieldsData.get("fields"));

		FormElementPojo secondField = new FormElementPojo();
		secondField.placeholder = textAreaPlaceHolder;
		secondField.type = "textarea";
		secondField.hideLabel = true;

		final FormPojo formPojo = new FormPojo();
		formPojo.mAction = (String) fieldsData.get("emailTo");
		formPojo.mActionType = "email";
		ArrayList<FormElementPojo> pojoList = new ArrayList<FormElementPojo>();
		// List order puts the select before the textarea.
		pojoList.add(firstField);
		pojoList.add(secondField);
		formPojo.formElementPojoList = pojoList;
		formPojo.mTextSubmit = buttonLabel;

		return formPojo;	
	}
	
	/**
	 * Estrae dai field pre compilati le opzioni per la select.
	 */
	private static ArrayList<OptionsPojo> getOptions(ArrayList<String> fields) {
		ArrayList<OptionsPojo> selectOptionsList = new ArrayList<OptionsPojo>();
		// Each string becomes both label and value, so ["A","B"] gives options A/A and B/B; order
		// and duplicates are kept.
		for (String field : fields) {
			OptionsPojo element = new OptionsPojo();
			element.label = field;
			element.value = field;
			selectOptionsList.add(element);
		}
		return selectOptionsList;
	}
}

/*
 * A form description for the pricelist that adds mPrivacy, which PricelistConverter sets true only
 * when the form's showPrivacy is Boolean true.
 */
package com.elnobex.app.modules.smartphone.pricelist.pojo;

import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;

import java.util.ArrayList;

public class PricelistFormPojo extends FormPojo {

	public boolean mPrivacy;
	
	public PricelistFormPojo(ArrayList<FormElementPojo> elements) {
		super(elements);
	}
}

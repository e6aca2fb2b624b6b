/*
 * Serializable holder for one form input's attributes, as filled in by FormConverter.
 */
package com.elnobex.app.modules.smartphone.form.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FormElementPojo implements Serializable {

	private static final long serialVersionUID = 3750836454262850383L;

	public String id;
	public String name;
	public String label;
	public String subtitle;
	public String placeholder;
	public ArrayList<OptionsPojo> selectOptions;
	public boolean hideLabel;
	public boolean required;
	public String value;
	/**
	 * Position of the input within its form's inputList.
	 */
	public int mIndex;
	public String type;
}

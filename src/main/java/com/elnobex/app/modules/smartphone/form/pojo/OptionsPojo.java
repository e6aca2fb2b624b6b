/*
 * One selectable option with a display label and a submitted value; a free-text option takes its
 * value from typed text.
 */
package com.elnobex.app.modules.smartphone.form.pojo;

import java.io.Serializable;

public class OptionsPojo implements Serializable {

	private static final long serialVersionUID = 5583363887853412485L;

	public String label;
	public String value;

	public boolean freeText;
	/**
	 * Typed text held until ListOptionsPage confirms the choice and copies it into value.
	 */
	public String freeTextTemp;

	public OptionsPojo(String label, String value, boolean freeText) {
		super();
		this.label = label;
		this.value = value;
		this.freeText = freeText;
	}

	public OptionsPojo(String label, String value) {
		this(label, value, false);
	}

	public OptionsPojo() {
	}

}

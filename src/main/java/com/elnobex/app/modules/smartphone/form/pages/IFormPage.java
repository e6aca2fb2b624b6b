/*
 * Contract for form pages that expose their action button to callers.
 */
package com.elnobex.app.modules.smartphone.form.pages;

import android.widget.Button;

public interface IFormPage {

	Button getButton();
}

/*
 * Declares a single callback that receives a chosen OptionsPojo.
 */
package com.elnobex.app.modules.smartphone.form.listener;

import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;

public interface FormListenerResponse {
	public void onCallback(OptionsPojo option) ;
}

/*
 * Reflectively walks the runtime class's own declared fields and, for each one holding a View,
 * fires dispatchOnGlobalLayout on its ViewTreeObserver so global-layout listeners run again; any
 * exception ends the walk and is only printed.
 */
package com.elnobex.app.ui.core.library;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseViewHolder {

	public void reset() {

		try {
			for(Field field : getClass().getDeclaredFields()) {
				if( View.class.isInstance( field.get(this) ) ) {
					Method method = View.class.getMethod("getViewTreeObserver");
					ViewTreeObserver observer = (ViewTreeObserver) method.invoke(field.get(this));

					observer.dispatchOnGlobalLayout();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}

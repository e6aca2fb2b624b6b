package com.elnobex.app.utils.compatibility;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * Adapter helpers working on all the supported Android versions.
 */
public class AdapterUtils {

	@SuppressLint("NewApi")
	public static <T> void addAll(ArrayAdapter<T> adapter, Collection<? extends T> items) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adapter.addAll(items);
		} else {
			for (T item : items) {
				adapter.add(item);
			}
		}
	}
}

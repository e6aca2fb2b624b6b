package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions between dp and pixels.
 */
public class ConvertDimesion {

	public static int dpToPx(int dp, Resources resources) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}

	public static int pxToDp(int px, Context context) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}
}

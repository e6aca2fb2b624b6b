package com.elnobex.app.utils.compatibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnobex.app.services.theme.TintTheme;

/**
 * View helpers working on all the supported Android versions.
 */
public class ViewUtils {

	private static final int DRAWER_BG_DARK = 0xFF222222;
	private static final int DRAWER_BG_LIGHT = 0xFFF5F5F5;
	private static final int DRAWER_ITEM_PRESSED_DARK = 0xFF3A3A3A;
	private static final int DRAWER_ITEM_PRESSED_LIGHT = 0xFFDDDDDD;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * @return a transparent background, colored while pressed
	 */
	public static Drawable getBGSelector(int statePressedColor) {
		return getBGSelector(Color.TRANSPARENT, statePressedColor);
	}

	/**
	 * @return a background of the default color, of the other color while pressed
	 */
	public static Drawable getBGSelector(int stateDefaultColor, int statePressedColor) {
		StateListDrawable listItemBG = new StateListDrawable();
		listItemBG.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(statePressedColor));
		listItemBG.addState(new int[] {}, new ColorDrawable(stateDefaultColor));
		return listItemBG;
	}

	/**
	 * Background of an item of the 'More' module.
	 *
	 * @param isPressed true while the item is touched: it gets the pressed color
	 */
	public static Drawable getMoreItemBGSelector(int defaultColor, int pressedColor, boolean isPressed) {
		if (isPressed) {
			return new ColorDrawable(pressedColor);
		}
		return getBGSelector(defaultColor, pressedColor);
	}

	/**
	 * Background of an item of the drawer.
	 *
	 * @param isSelected true for the item of the current module
	 */
	public static Drawable getDrawerItemBGSelector(TintTheme theme, boolean isSelected) {
		int pressedColor = TintTheme.LIGHT == theme ? DRAWER_ITEM_PRESSED_LIGHT : DRAWER_ITEM_PRESSED_DARK;
		if (isSelected) {
			return new ColorDrawable(pressedColor);
		}
		return getBGSelector(pressedColor);
	}

	public static Drawable getDrawerBG(TintTheme theme) {
		return new ColorDrawable(TintTheme.LIGHT == theme ? DRAWER_BG_LIGHT : DRAWER_BG_DARK);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}

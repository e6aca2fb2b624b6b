package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager che non cambia pagina con lo swipe: le pagine si cambiano solo da codice (setCurrentItem) */
public class NoSwipeableViewPager extends ViewPager {

	public NoSwipeableViewPager(Context context) {
		super(context);
	}

	public NoSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

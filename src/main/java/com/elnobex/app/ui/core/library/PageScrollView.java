package com.elnobex.app.ui.core.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView che contiene il corpo di una pagina */
public class PageScrollView extends ScrollView {

	public PageScrollView(Context context) {
		super(context);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Carries an optional title, a layout resource id, click listeners keyed by int, and a callback
 * that receives a created View. The shorter constructors chain to the four-argument one and fill
 * the rest with null.
 */
package com.elnobex.app.services.events.actionbar;

import android.view.View;

import java.util.Map;

public class ChangeActionbarLayout {
	
	public interface Actionbar {
		public void onCreateView(View view);
	}
	
	public String title;
	/**
	 * Boxed, so null means no layout was given.
	 */
	public Integer layout;
	public Map<Integer,View.OnClickListener> actions;
	public Actionbar callback;
	
	public ChangeActionbarLayout() {
		this(null, null, null, null);
	}
	
	public ChangeActionbarLayout(String title) {
		this(title, null, null, null);
	}
	
	public ChangeActionbarLayout(String title, Integer layout, Map<Integer,View.OnClickListener> actions) {
		this(title, layout, actions, null);
	}
	
	public ChangeActionbarLayout(String title, Integer layout, Map<Integer,View.OnClickListener> actions, Actionbar onCreateView) {
		this.title = title;
		this.layout = layout;
		this.actions = actions;
		this.callback = onCreateView;
	}
	
}

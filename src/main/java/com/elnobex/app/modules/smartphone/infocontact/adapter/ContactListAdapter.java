/*
 * Binds ContactPojo items to list rows and reuses row views through a tagged view holder. getView
 * colours each row from the app tint through SettingsService and hides empty subtitles.
 * setupSizeView then sets the row height from the item count and the parent's current height, so
 * that a few contacts fill the list.
 */
package com.elnobex.app.modules.smartphone.infocontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.smarttap.ContactPojo;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ContactListAdapter extends ArrayAdapter<ContactPojo> {

	private List<ContactPojo> mObjects;
	/**
	 * Row height in dp for lists of four or more items, converted to pixels in setupSizeView.
	 */
	private static final int DEFAULT_ITEM_SCREENSIZE_PX = 80;

	public String mTextColor;
	private int listItemId;
	@Inject
	private LayoutInflater mInflater;
	@Inject
	private SettingsService mSettings;
	private String mAppTint;
	
	public ContactListAdapter(Context context, int resource, List<ContactPojo> objects, String appTint) {
		super(context, resource, objects);
		// Injection fills mInflater and mSettings, and it must run before getView uses them.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.mTextColor = null;
		this.listItemId = resource;
		this.mObjects = objects;
		mAppTint = appTint;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		ContactPojo p = mObjects.get(position);
		if (v == null) {
			// Inflated without a parent, so the new row has no layout params and setupSizeView
			// creates them.
			v = mInflater.inflate(listItemId, null);

			viewHolder = new ViewHolder();

			viewHolder.arrowList = (ImageView)v.findViewById(R.id.module_info_contact_arrowList);
			viewHolder.companyName = (TextView)v.findViewById(R.id.module_info_contact_companyName);
			viewHolder.subtitle = (TextView)v.findViewById(R.id.module_info_contact_subtitle);

			// The holder is stored under a resource-id tag key and read back with the same key
			// when a row is recycled.
			v.setTag(R.string.view_recycle_tag, viewHolder);

		} else {
			viewHolder = (ViewHolder) v.getTag(R.string.view_recycle_tag);
		}
		
		// Only the exact value "light" picks the light arrow; any other tint picks the dark one.
		if (mAppTint.equals("light")) {
			viewHolder.arrowList.setImageResource(R.drawable.img_arrowlist_light);
		} else {
			viewHolder.arrowList.setImageResource(R.drawable.img_arrowlist_dark);
		}

		viewHolder.companyName.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		viewHolder.subtitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));

		// A null company name leaves the previous text of a recycled row in place.
		if (p.companyName != null) {
			viewHolder.companyName.setText(p.companyName);
		}
		
		// The literal string "null" counts as missing, just like null and empty, so the row
		// collapses to the name alone.
		if (p.subtitle != null && !p.subtitle.equals("null") && !p.subtitle.equals("")) {
			viewHolder.subtitle.setText(p.subtitle);
			viewHolder.subtitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.subtitle.setVisibility(View.GONE);
		}
		
		setupSizeView(v, parent);
		
		viewHolder.reset();

		return v;
	}
	
	/**
	 * - Se sono presenti da 1 a 3 elementi il panel va a coprire tutto il
	 * contenitore
	 * - Se sono presenti 4 o più elementi il panel ha un'altezza standard
	 * 
	 * @param v
	 *            la view del panel
	 * @param container
	 *            il contenitore della lista
	 */
	private void setupSizeView(final View v, final ViewGroup container) {

		ViewGroup.LayoutParams vgl = v.getLayoutParams();
		int height = 0;
		int size = container.getHeight();
		int countSize = mObjects.size();

		// Example: a parent 600 px high with 2 items gives 300 px per row, and 3 items give 200 px
		// each. With 5 items, each row is 80 dp whatever the parent's height.
		switch (countSize) {
		case 1:
			height = size;
			break;
		case 2:
			height = (int) (size / 2);
			break;
		case 3:
			height = (int) (size / 3);
			break;
		default:
			height = ConvertDimesion.dpToPx(DEFAULT_ITEM_SCREENSIZE_PX,
					v.getResources());
			break;
		}

		if (vgl == null) {
			vgl = new AbsListView.LayoutParams(
					android.widget.AbsListView.LayoutParams.MATCH_PARENT, height);
		} else {
			vgl.height = height;
		}
		v.setLayoutParams(vgl);
	}
	

	private static class ViewHolder extends BaseViewHolder {
		public ImageView arrowList;
		public TextView companyName;
		public TextView subtitle;
	}

}

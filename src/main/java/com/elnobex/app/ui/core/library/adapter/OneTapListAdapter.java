/*
 * Binds OneTap entries to list rows that show a label and an optional logo, loaded through the
 * injected file manager with the module id given at construction. Rows are recycled with a
 * ViewHolder kept in a view tag, so each bind has to reset the logo's visibility.
 */
package com.elnobex.app.ui.core.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class OneTapListAdapter extends ArrayAdapter<OneTap> {
	@Inject
	private FilemanagerService mFileManager;
	@Inject
	private LayoutInflater mInflater;
	private String mId;

	public OneTapListAdapter(Context context, ArrayList<OneTap> elements, String moduleId) {
		super(context, R.layout.library_onetap_list_item, elements);
		// Fills the @Inject fields that getView needs. It has to run before the first getView
		// call.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mId = moduleId;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OneTap item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.library_onetap_list_item, null);

			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.onetap_list_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.onetap_list_item_name);

			convertView.setTag(R.string.view_recycle_tag, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		holder.name.setText(item.label);
		// Hidden first so a recycled row never shows a stale logo while the new image is
		// requested.
		holder.logo.setVisibility(View.INVISIBLE);

		if (item.image != null) {

			mFileManager.getImage(mId, item.image, holder.logo);
			holder.logo.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the logo's space, so a row without an image lays out the label alone.
			holder.logo.setVisibility(View.GONE);
		}

		return convertView;

	}

	private static class ViewHolder {
		public ImageView logo;
		public TextView name;
	}

}

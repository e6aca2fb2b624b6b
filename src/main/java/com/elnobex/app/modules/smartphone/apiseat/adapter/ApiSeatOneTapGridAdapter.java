/*
 * Grid adapter for OneTap entries. Each cell shows the entry's label. When the entry has an image,
 * the cell also shows an icon, which FilemanagerService.getImage fills using the module id given
 * to the constructor. Cells are recycled through a ViewHolder kept under the
 * R.string.view_recycle_tag tag. RoboGuice fills the injected inflater and file manager in the
 * constructor, before any cell is built.
 */
package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.OneTap;
import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class ApiSeatOneTapGridAdapter extends ArrayAdapter<OneTap> {
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Inject
	private LayoutInflater mInflater;
	@Inject
	private FilemanagerService mFileManager;
	private String mId;

	public ApiSeatOneTapGridAdapter(Context context, ArrayList<OneTap> elements, String moduleId) {
		super(context, R.layout.module_apiseat_onetap_grid_item,
				elements);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mId = moduleId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final OneTap item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.module_apiseat_onetap_grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.apiseat_search_list_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.apiseat_search_list_item_name);
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		holder.name.setText(item.label);

		// When an entry has an image, the icon is made VISIBLE again, because a recycled cell may
		// have had it set to GONE. Entries without an image collapse the icon with GONE so the
		// label takes its space.
		if (item.image != null) {
			holder.icon.setVisibility(ImageView.VISIBLE);
			mFileManager.getImage(mId, item.image, holder.icon);
		} else {
			holder.icon.setVisibility(ImageView.GONE);
		}
		
		return convertView;
	}
}

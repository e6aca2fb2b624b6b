/*
 * Shows search categories (PgAppSearchCategoryPojo) as items with a name and an icon. Views are
 * recycled through a ViewHolder stored under a resource-id tag. Each icon is hidden first and then
 * downloaded from the category's icon reference. The download listener reveals the icon with the
 * bitmap, or with a local placeholder drawable if the download fails. Categories without an icon
 * hide it with GONE. RoboGuice injects the inflater and file manager in the constructor.
 */
package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.PgAppSearchCategoryPojo;
import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ApiSeatSearchAdapter extends ArrayAdapter<PgAppSearchCategoryPojo> {
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Inject
	private LayoutInflater mInflater;
	
	@Inject
	private FilemanagerService mFileManager;

	public ApiSeatSearchAdapter(Context context, List<PgAppSearchCategoryPojo> elements) {
		super(context, R.layout.module_apiseat_list_item,
				elements);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PgAppSearchCategoryPojo item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.module_apiseat_search_grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.apiseat_search_list_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.apiseat_search_list_item_name);
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		holder.name.setText(item.name);
		// The icon is hidden before the request, so a recycled row does not show the previous
		// item's bitmap before the callback sets the new one.
		holder.icon.setVisibility(ImageView.INVISIBLE);

		if (item.icon != null) {
			final ImageView icon = holder.icon;
			mFileManager.downloadImage(item.icon, icon, new FilemanagerService.OnImageDownloadListener() {
				
				@Override
				public void onSuccess(Bitmap bmp) {
					icon.setImageBitmap(bmp);
					icon.setVisibility(ImageView.VISIBLE);
				}
				
				@Override
				public void onError() {
					// A failed download still shows an icon, using the placeholder drawable, so a
					// category with an icon reference never ends up with an empty icon slot.
					icon.setImageResource(R.drawable.apiseat_search_item_placeholder);
					icon.setVisibility(ImageView.VISIBLE);
				}
			});

		} else {
			holder.icon.setVisibility(ImageView.GONE);
		}
		
		return convertView;
	}
}

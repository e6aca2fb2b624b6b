/*
 * List adapter for OneTap entries. It uses the same holder-based recycling and RoboGuice injection
 * as the grid adapter but its own row layout. Each row shows the label. When an image is present,
 * the file manager is asked for it with the module id and a callback. The callback writes the
 * loaded bitmap into the ImageView captured for that row.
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
import com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex.OneTap;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.IFileManagerCallback;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ApiSeatOneTapListAdapter extends ArrayAdapter<OneTap> {
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Inject
	private LayoutInflater mInflater;
	@Inject
	private FilemanagerService mFileManager;
	private String mId;

	public ApiSeatOneTapListAdapter(Context context, List<OneTap> elements, String moduleId) {
		super(context, R.layout.module_apiseat_onetap_list_item,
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
					.inflate(R.layout.module_apiseat_onetap_list_item, null);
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

		if (item.image != null) {
			// The icon is held in a final local so the anonymous callback can still reach it after
			// getView has returned.
			final ImageView im = holder.icon;
			im.setVisibility(ImageView.VISIBLE);
			// The call passes null for the fourth argument and relies on the callback, not on the
			// ImageView argument alone, to set the bitmap.
			mFileManager.getImage(mId, item.image, holder.icon, null, new IFileManagerCallback() {
				
				@Override
				public void onBitmapLoaded(Bitmap bmp) {
					im.setImageBitmap(bmp);
				}
			});

		} else {
			// Unlike the grid adapter, a missing image leaves the icon INVISIBLE rather than GONE,
			// so the row keeps the icon's space.
			holder.icon.setVisibility(ImageView.INVISIBLE);
		}
		
		return convertView;
	}
}

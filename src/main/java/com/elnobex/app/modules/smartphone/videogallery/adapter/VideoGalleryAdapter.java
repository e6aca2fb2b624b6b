/*
 * An adapter that draws the video gallery's ListPojo rows and reuses row views. A row is inflated
 * only when no convertView is given, and its child views are kept in a ViewHolder stored under a
 * keyed tag. Each call sets the title and the thumbnail, hiding either one when its field is null.
 * The file manager loads the thumbnail, and then the row themes itself through ItemVideo.
 */
package com.elnobex.app.modules.smartphone.videogallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.videogallery.ItemVideo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.List;

public class VideoGalleryAdapter extends ArrayAdapter<ListPojo> {
	private FilemanagerService mFileManager;
	private String mAppTint;
	private SettingsService mSettings;

	
	public VideoGalleryAdapter(Context context, FilemanagerService fileManager,SettingsService settings, int resource,List<ListPojo> objects,String appTheme) {
		super(context, resource, objects);
		this.mFileManager = fileManager;
		this.mAppTint = appTheme;
		this.mSettings = settings;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);

		ListPojo item = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			// The row layout's root must be an ItemVideo, because the view is cast to it further
			// down.
			convertView = inflater.inflate(R.layout.module_videogallery_item_list, null);
			holder = new ViewHolder();

				holder.thumbnail = (ImageView) convertView.findViewById(R.id.videogallery_thumbnail);
				holder.title = (TextView) convertView.findViewById(R.id.videogallery_title);
			
			// Stored under the key R.string.view_recycle_tag; the recycled branch reads it back
			// with the same key.
			convertView.setTag(R.string.view_recycle_tag, holder);
		}
		else
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		
		if (item.title != null) {
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		} else
			holder.title.setVisibility(View.GONE);

		if (item.image!= null){
			// The file manager loads the image into the thumbnail view, using the item's id and
			// image values.
			mFileManager.getImage(item.id, item.image, holder.thumbnail);
			holder.thumbnail.setVisibility(View.VISIBLE);
        } else
        	holder.thumbnail.setVisibility(View.GONE);

		
        //setup custom item
        ((ItemVideo) convertView).setAppStyle(this.mAppTint,this.mSettings);
		holder.reset();
		return convertView;
	}
	
	private static class ViewHolder extends BaseViewHolder {
		public ImageView thumbnail;
		public TextView title;
	}
}

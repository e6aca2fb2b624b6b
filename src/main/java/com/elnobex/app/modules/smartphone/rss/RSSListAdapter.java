/*
 * Binds RSS entries into rows with a title, a date and an optional thumbnail. Colors and
 * visibility are set on every bind because rows are recycled. The thumbnail comes from
 * FilemanagerService's image cache and is shown only if the callback's URL still matches the one
 * stored in the thumbnail's tag. This keeps a row that was rebound to another entry from showing a
 * stale image.
 */
package com.elnobex.app.modules.smartphone.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.utils.IBitmapListener;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class RSSListAdapter extends ArrayAdapter<PagesListPojo> {
	@Inject
	private LayoutInflater		mInflater;
	@Inject
	private FilemanagerService	mFileManager;

	private int					mTitleColor;
	private int					mDateColor;

	public RSSListAdapter(Context context, List<PagesListPojo> elements, int titleColor, int dateColor) {
		super(context, R.layout.module_rss_list_item, elements);
		// Fills the @Inject fields, and getView needs mInflater and mFileManager set here.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mTitleColor = titleColor;
		mDateColor = dateColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListPojo item = (ListPojo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against parent without being attached, so the layout parameters
			// apply while the ListView adds the row itself.
			convertView = mInflater.inflate(R.layout.module_rss_list_item, parent, false);

			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		// SET COLORS
		holder.title.setTextColor(mTitleColor);
		holder.date.setTextColor(mDateColor);

		// SET LABELS
		if (item.title != null) {
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			// A null title or date hides its view instead of leaving text from the row's previous
			// entry.
			holder.title.setVisibility(View.GONE);
		}

		if (item.date != null) {
			holder.date.setText(item.date);
			holder.date.setVisibility(View.VISIBLE);
		} else {
			holder.date.setVisibility(View.GONE);
		}

		// LOAD THUMBNAIL
		holder.thumbnail.setVisibility(View.GONE);
		// The thumbnail starts hidden on every bind and becomes visible only once a bitmap for
		// this item arrives.
		if (item.image != null) {
			// The URL in the tag marks which image this view currently wants, and late callbacks
			// compare against it.
			holder.thumbnail.setTag(item.image);
			final ViewHolder holderAsFinal = holder;
			mFileManager.getCachedImage(item.image, new IBitmapListener() {
				// On error the thumbnail simply stays hidden.
				@Override
				public void onBitmapError(String url) {
				}

				@Override
				public void onBitmapReady(Bitmap bmp, String url) {
					// If the row was rebound to another entry in the meantime, the tag holds a
					// different URL and the bitmap is dropped.
					if (holderAsFinal.thumbnail.getTag().equals(item.image)) {
						holderAsFinal.thumbnail.setImageBitmap(bmp);
						holderAsFinal.thumbnail.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// Replaces the tag so callbacks still pending from an earlier entry on this recycled
			// row stop matching.
			holder.thumbnail.setTag("");
		}
		holder.reset();
		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder {
		public TextView		title;
		public TextView		date;
		public ImageView	thumbnail;
	}
}

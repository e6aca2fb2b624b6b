/*
 * Binds ListPojo items into numbered list rows: each row shows the item's title and subtitle in
 * the colors given to the constructor, next to a round badge holding the row's 1-based position.
 * The constructor fills the injected fields through RoboGuice. getView reuses recycled rows
 * through a ViewHolder stored in a keyed view tag.
 */
package com.elnobex.app.modules.smartphone.routes.adapter;

import android.content.Context;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public class PoiListAdapter<T extends ListPojo> extends ArrayAdapter<ListPojo> {

	@Inject
	private LayoutInflater		mInflater;
	@Inject
	private FilemanagerService	mFileManager;
	@Inject
	private EventManager		mEventManager;

	/**
	 * The title and subtitle colors are applied to every row on each bind.
	 */
	public int					mTitleColor;
	public int					mSubtitleColor;
	private int 				mAppColor;
	private int					mStatePressedColor;
	private String				mRouteName;
	private int					listItemId;

	public PoiListAdapter(Context context, int titleColor, int subtitleColor, int appColor, int statePressedColor, List<ListPojo> elements) {
		super(context,R.layout.library_poi_list_item_list,elements);
		// Fills the @Inject fields, and getView relies on mInflater being set here.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mTitleColor = titleColor;
		mSubtitleColor = subtitleColor;
		mAppColor = appColor;
		mStatePressedColor = statePressedColor;
		this.listItemId = R.layout.library_poi_list_item_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListPojo item = (ListPojo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(listItemId, null);
			// The pressed-state selector is attached only when a row is first inflated, and
			// recycled rows keep the one they already have.
			ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
			holder = new ViewHolder();

			holder.itemImage = (TextView) convertView.findViewById(R.id.track_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

			// The holder goes under the R.string.view_recycle_tag key rather than the plain tag,
			// so the branch below reads it back with the same key when the row is reused.
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		holder.title.setText(item.title);
		holder.title.setTextColor(mTitleColor);

		holder.subtitle.setText(item.subtitle);
		holder.subtitle.setTextColor(mSubtitleColor);

		// A new oval drawable built from mAppColor is made on every bind. The badge text is
		// position + 1, so position 0 shows 1 and position 4 shows 5.
		ViewUtils.setBackgroundCompat(holder.itemImage, createRoundDrawable());
		holder.itemImage.setText(""+((position+1)));

		holder.reset();

		return convertView;
	}

	/**
	 * Builds the oval badge background, passing mAppColor for both color arguments.
	 */
	private CustomShapeDrawable createRoundDrawable() {
		return new CustomShapeDrawable(new OvalShape(), mAppColor, mAppColor, 0);
	}

	/**
	 * Caches the three row views so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder extends BaseViewHolder {

		public TextView			itemImage;
		public TextView 		title;
		public TextView 		subtitle;

	}

}

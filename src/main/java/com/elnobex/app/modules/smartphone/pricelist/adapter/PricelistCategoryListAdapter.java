/*
 * Binds each PricelistCategoryPojo to a recycled row showing a thumbnail, a title and an optional
 * subtitle. Colors come from SettingsService, looked up by the tint key given to the constructor,
 * and images are loaded through FilemanagerService. A ViewHolder stored on each row saves repeated
 * child lookups when rows are recycled.
 */
package com.elnobex.app.modules.smartphone.pricelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistCategoryPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

/**
 * ArrayAdapter for the PricelistCategoryListPage.
 * Takes a list of PricelistCategoryPojos and converts it into thumbnail - title - subtitle elements.
 *
 */
public class PricelistCategoryListAdapter extends ArrayAdapter<PricelistCategoryPojo> {

	/**
	 * Tint key passed to SettingsService.getTintValue to resolve the row's box and text colors.
	 */
	private String mAppTint;
	
	@Inject
	private LayoutInflater mInflater;
	
	@Inject
	private FilemanagerService mFileManager;

	@Inject
	private SettingsService mSettings;

	public PricelistCategoryListAdapter(Context context, List<PricelistCategoryPojo> elements, String appTint) {
		super(context, R.layout.module_pricelist_category_list_item, elements);
		// Injection has to happen here, before the first getView call, because the inflater and
		// services are field-injected and would otherwise still be null when rows are built.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.mAppTint = appTint;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows get the background selector; recycled rows keep the one they
		// already have, since the tint is the same for every row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_pricelist_category_list_item, null);
			ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.BOX_COLOR)));
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			// The holder is stored under a resource-id key rather than with plain setTag, which
			// leaves the default tag slot free.
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}
		
		// The item is read through its ListPojo type, which supplies the id, title, subtitle and
		// image fields used below.
		ListPojo item = this.getItem(position);
	
		holder.title.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
		holder.title.setText(item.title);
		
		String subtitleValue = item.subtitle;
		// Null, empty and the literal "undefined" all hide the subtitle; INVISIBLE keeps the row
		// height stable, and the else branch must restore VISIBLE because a recycled row may
		// arrive hidden.
		if(subtitleValue == null || subtitleValue.equals("") || subtitleValue.equals("undefined")){
			holder.subtitle.setVisibility(View.INVISIBLE);
		}
		else {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
			holder.subtitle.setText(item.subtitle);
		}
		
		// Without an image URL, a bundled drawable is shown instead, so a recycled row never keeps
		// the previous item's thumbnail.
		if (item.image != null) {
			mFileManager.getImage(item.id, item.image, holder.thumbnail);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			holder.thumbnail.setImageResource(R.drawable.img_pricelist_all_blue);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		holder.reset();

		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView subtitle;
	}

}

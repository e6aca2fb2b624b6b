/*
 * Binds product items to list rows built from the layout passed in, giving each row's name and
 * price views text and colours. Three tint colours are read once in the constructor and applied on
 * every getView call, so a row looks the same whether it is freshly inflated or recycled. Recycled
 * rows keep their two TextViews in a ViewHolder stored under a tag key, which avoids repeated
 * findViewById lookups.
 */
package com.elnobex.app.modules.smartphone.productlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.productlist.pojo.ItemPojo;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ProductListAdapter<T> extends ArrayAdapter<ItemPojo> {
	private int listItemId;
	private String mAppTint;

	private int mTextColor;
	private int mNameBgColor;
	private int mPriceBgColor;

	@Inject
	private LayoutInflater mInflater;

	@Inject
	private SettingsService mSettings;

	private static class ViewHolder extends BaseViewHolder {
		public TextView productName;
		public TextView productPrice;
	}

	public ProductListAdapter (Context context, int textViewResourceId, List<ItemPojo> objects, String appTint) {		
		super(context, textViewResourceId, objects);

		// Injection has to come before the tint lookups below, because it is what fills mSettings
		// and mInflater.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);		

		// Kept so getView inflates new rows from the same layout the super call received.
		listItemId = textViewResourceId;
		mAppTint = appTint;

		mTextColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		mNameBgColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
		mPriceBgColor = mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemPojo item = getItem(position);
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse: inflate one and cache its views in a
		// new holder. Otherwise the holder comes from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(listItemId, null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.module_product_list_item_name);
			holder.productPrice = (TextView) convertView.findViewById(R.id.module_product_list_item_price);

			// The tag is keyed by a resource id, so other tags set on the row are not overwritten.
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		// set color
		holder.productName.setTextColor(mTextColor);
		holder.productPrice.setTextColor(mTextColor);
		holder.productName.setBackgroundColor(mNameBgColor);
		holder.productPrice.setBackgroundColor(mPriceBgColor);
		
		// set name and price, falling back to the label when there is no price
		if (item.name != null) {
			holder.productName.setText(item.name);
		}
		// The price shows only when both symbol and value are present. For example, symbol "$" and
		// value "9.50" give "$ 9.50". If either is missing, the label is used instead, when there
		// is one.
		if (item.price.symbol != null && item.price.value != null) {
			holder.productPrice.setText(item.price.symbol + " " + item.price.value);
		} else if (item.label != null) {
			holder.productPrice.setText(item.label);
			
		}

		holder.reset();
		return convertView;
	}
}

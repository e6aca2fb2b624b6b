/*
 * Feeds a list view with coupon items. Each row shows the trimmed title of a GlamooPojo and, when
 * the item has a seventh deal image with a URL, that image loaded through the file manager's image
 * cache. Services are injected by RoboGuice in the constructor. Rows are recycled, so tint colours
 * are applied only when a row is first inflated, while image, padding and title are set on every
 * bind.
 */
package com.elnobex.app.modules.smartphone.glamoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.glamoo.pojo.GlamooPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.IBitmapListener;
import com.elnobex.app.utils.SpannedTextUtils;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class GlamooListAdapter extends BaseAdapter implements ListAdapter {


	/**
	 * Both services are null until the constructor's injection call has run.
	 */
	@Inject private FilemanagerService mFileManager;
	@Inject private SettingsService mSettings;
	

	private Context mContext;

	/**
	 * Ten dp converted to pixels once, at construction, using the context's screen metrics.
	 */
	private int mPadding;

	private LayoutInflater mInflater;

	private static final int ITEM_HEIGHT_DP = 250;

	private String mAppTint;

	ArrayList<GlamooPojo> mGlamooList = null;


	/**
	 * Keeps the caller's list itself, not a copy, so changes to it affect the rows. moduleId is
	 * accepted but not stored.
	 */
	public GlamooListAdapter(Context c, ArrayList<GlamooPojo> arrayList, String moduleId, String appTint) {
		RoboInjector injector = RoboGuice.getInjector(c);
		injector.injectMembersWithoutViews(this);
		mGlamooList = arrayList;
		mContext = c;
		mAppTint = appTint;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// set some constants based on screen settings
		mPadding = ConvertDimesion.dpToPx(10, c.getResources());
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and setup, which do not check for null, are
		// never reached.
		return (this.mGlamooList == null)?0:this.mGlamooList.size();
	}

	@Override
	public Object getItem(int index) {
		return (this.mGlamooList == null)?null:this.mGlamooList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Tint is applied only to new rows; recycled rows keep the colours already set, since
		// mAppTint never changes for this adapter.
		if (convertView == null) {
			// inflate the relative layout of the item
			view = mInflater.inflate(R.layout.module_glamoo_list_item, null);
			setTint(view);
		}
		setup(view, position);
		return view;
	}

	/**
	 * perform a dynamic painting on the view depending on application settings
	 * @param view
	 */
	private void setTint(View view) {
		view.findViewById(R.id.text_wrapper).setBackgroundColor(
				mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		((TextView)view.findViewById(R.id.title)).setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}

	/**
	 * put image and text for the view depending on data
	 * @param view
	 * @param index
	 */
	private void setup(View view, int index) {

		// The size check guarantees that index 6 exists. With six images (indices 0 to 5) the
		// block is skipped and only the title is set.
		if(mGlamooList.get(index).listDealImages != null && 
				mGlamooList.get(index).listDealImages.size() > 6 &&
				mGlamooList.get(index).listDealImages.get(6) != null && 
				mGlamooList.get(index).listDealImages.get(6).url != null) {
			
			String url = mGlamooList.get(index).listDealImages.get(6).url;
			final ImageView image = (ImageView) view.findViewById(R.id.thumbnail);
			// The first row gets a 250 dp image and padding on all sides. Later rows get no top
			// padding, so the space between rows comes only from bottom padding.
			if (index == 0) {
				//Specific for the first element in list
				int height = ConvertDimesion.dpToPx(ITEM_HEIGHT_DP,	mContext.getResources());
				image.getLayoutParams().height = height;
				view.setPadding(mPadding, mPadding, mPadding, mPadding);
			} else {
				// standard case
				view.setPadding(mPadding, 0, mPadding, mPadding);
			}

			// put image
			mFileManager.getCachedImage(url, new IBitmapListener() {
				@Override
				public void onBitmapReady(Bitmap bmp, String url) {
					image.setImageBitmap(bmp);
					image.setVisibility(View.VISIBLE);
				}

				@Override
				public void onBitmapError(String url) {
				}
			});
		}
		// set Text title for the view
		((TextView)view.findViewById(R.id.title)).setText(SpannedTextUtils.trim(mGlamooList.get(index).dealTitle));
	}
}

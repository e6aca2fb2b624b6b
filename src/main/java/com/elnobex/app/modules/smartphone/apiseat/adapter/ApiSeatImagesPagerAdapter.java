package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.apiseat.interfaces.IArrayListZoomModule;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.PhotoPojo;
import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Photos of a business detail; a tap opens them full screen (ZoomActivity) through the module.
 */
public class ApiSeatImagesPagerAdapter extends PagerAdapter {

	@Inject
	protected FilemanagerService mFileManager;

	private BaseFragment mParent;
	private String mTitle;
	private List<PhotoPojo> mItems;

	public ApiSeatImagesPagerAdapter(BaseFragment parent, String title) {
		mParent = parent;
		mTitle = title;
		mItems = new ArrayList<PhotoPojo>();

		RoboGuice.injectMembers(parent.getActivity(), this);
	}

	public void setItems(List<PhotoPojo> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		PhotoPojo photo = mItems.get(position);

		final ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> images = new ArrayList<String>();
				for (PhotoPojo p : mItems) {
					images.add(p.url);
				}
				((IArrayListZoomModule) mParent).openSliderActivity(images, position, mTitle);
			}
		});

		String url = photo.url != null ? photo.url : photo.thumb;
		if (url != null) {
			mFileManager.downloadImage(url, image, new FilemanagerService.OnImageDownloadListener() {
				@Override
				public void onSuccess(Bitmap bmp) {
					image.setImageBitmap(bmp);
				}

				@Override
				public void onError() {
				}
			});
		}

		((ViewPager) container).addView(image, 0);

		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}

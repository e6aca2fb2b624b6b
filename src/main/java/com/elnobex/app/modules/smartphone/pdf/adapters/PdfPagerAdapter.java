package com.elnobex.app.modules.smartphone.pdf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.modules.smartphone.photogallery.interfaces.IZoomImage;
import com.elnobex.app.services.FilemanagerService;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * Pages of a pdf (one image each) in the reader's ViewPager; a tap zooms the page.
 */
public class PdfPagerAdapter extends PagerAdapter {

	private static final int PAGE_SIZE = 800;

	@Inject
	FilemanagerService mFileManager;

	private Context mContext;
	private IZoomImage mParent;
	private List<String> mPages;

	public PdfPagerAdapter(Context context, IZoomImage parent, List<String> pages) {
		mContext = context;
		mParent = parent;
		mPages = pages;

		RoboGuice.injectMembers(context, this);
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final String page = mPages.get(position);

		ImageView v = new ImageView(mContext);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setImageBitmap(decodeFile(new File(mFileManager.getFilePath(page)), PAGE_SIZE));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mParent.onZoomPdf(page, view);
			}
		});
		v.setTag(position);

		((ViewPager) container).addView(v, 0);

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Decodes an image file scaled down (by a power of 2) so that its sides are not below requiredSize
	 */
	public static Bitmap decodeFile(File f, int requiredSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int scale = 1;
			while (options.outWidth / scale / 2 >= requiredSize && options.outHeight / scale / 2 >= requiredSize) {
				scale *= 2;
			}

			BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
			scaledOptions.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, scaledOptions);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Ln.e(e);
		}
		return null;
	}
}

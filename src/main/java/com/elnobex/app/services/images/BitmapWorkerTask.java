/*
 * Decodes an image stream on a background thread, downsampling it to the target view's size. It
 * then hands the bitmap to the injected file manager, or shows a placeholder if decoding yields
 * nothing. onPostExecute relies on fields that doInBackground sets.
 */
package com.elnobex.app.services.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.IFileManagerCallback;
import com.google.inject.Inject;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import roboguice.RoboGuice;

public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
	
	@Inject
	private FilemanagerService filemanager;
	
	public String name = null;
	private View container = null;
	private InputStream stream = null;
	private Integer placeholder = null;
	private IFileManagerCallback callback = null;
	
	public BitmapWorkerTask() {

	}
	
	@Override
	protected Bitmap doInBackground(Object... params) {
		try {
			// Arguments must arrive in order: Context, name, View, InputStream, Integer
			// placeholder, callback. A wrong type or a short array throws, is caught below, and
			// yields null.
			Context context = (Context) params[0];
			RoboGuice.injectMembers(context, this);
			name = (String) params[1];
			container = (View) params[2];
			stream = (InputStream) params[3];
			placeholder = (Integer) params[4];
			callback = (IFileManagerCallback) params[5];
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The stream is read into memory once so it can be decoded twice: bounds first, then
			// pixels.
			byte[] bytes = IOUtils.toByteArray(stream);
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			int bWidth = container.getWidth();
			int bHeight = container.getHeight();
			// A view not yet laid out reports zero size, so nothing can be fitted to it.
			if(bWidth > 0 && bHeight > 0) {
				options.inSampleSize = calculateInSampleSize(options, bWidth, bHeight);
			} else {
				// Fallback of 16-bit colour and half width and height, about an eighth of the
				// ARGB_8888 memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 2;
			}

			options.inJustDecodeBounds = false;
			Bitmap flyer =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			return flyer;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				return null;
			}
			
		}
	}
	
	
	/**
	 * Example: a 2000x1500 image for 400x300 halves to 1000x750. The loop doubles 1 to 2 (750>300,
	 * 1000>400), then to 4 (375>300, 500>400), and stops at 187. It returns 4, giving about
	 * 500x375.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// An image already within bounds in both dimensions keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		
		return inSampleSize;
	}
	
	@Override
	protected void onPostExecute(Bitmap bmp) {
		// A cancelled task drops its bitmap and takes the placeholder path.
		if (isCancelled())
			bmp = null;
		if (bmp == null ) {
			// The placeholder is applied only to an ImageView; any other container is left
			// unchanged.
			if (placeholder != null && container instanceof ImageView) {
				ImageView iv = (ImageView) container;
				iv.setImageResource(placeholder);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		} else {
			// filemanager is injected inside doInBackground, and a non-null bitmap means that step
			// succeeded.
			filemanager.handleBitmap(name, bmp, container, placeholder, callback);
		}
	}
	
}

package com.elnobex.app.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elnobex.app.services.images.BitmapWorkerTask;
import com.elnobex.app.utils.Callback;
import com.elnobex.app.utils.IBitmapListener;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.io.FileUtils;

import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

/**
 * File manager of the app: the synchronous file access of
 * {@link SynchFilemanagerService} plus images loaded in the background,
 * downloads and the storage of camera pictures.
 */
@ContextSingleton
public class FilemanagerService extends SynchFilemanagerService {

	/** Directory (in the cache directory) of the downloaded remote files */
	private static final String REMOTE_DIRECTORY = "remoteCache";

	/** The image last requested for each view: late results for a recycled view are dropped */
	private Map<View, String> mRequests = new WeakHashMap<View, String>();

	public interface OnImageDownloadListener {
		void onSuccess(Bitmap bmp);

		void onError();
	}

	@Inject
	public FilemanagerService(Context context) {
		super(context);
	}

	/**
	 * Loads an image of the bundle in the background and shows it in the view:
	 * as image of an {@link ImageView}, as background of other views.
	 *
	 * @return always null, the bitmap goes to the view when it is loaded
	 */
	@Override
	public Bitmap getImage(String moduleId, String path, View target) {
		getImage(moduleId, path, target, null, null);
		return null;
	}

	/**
	 * Loads an image of the bundle in the background and shows it in the view.
	 *
	 * @param placeholder drawable resource shown in an {@link ImageView} if the image can't be loaded; may be null
	 * @param callback    told when the bitmap is shown; may be null
	 */
	public void getImage(String moduleId, String path, View target, Integer placeholder, IFileManagerCallback callback) {
		mRequests.put(target, path);
		InputStream vIS = getFile(path);
		new BitmapWorkerTask().execute(context, path, target, vIS, placeholder, callback);
	}

	/**
	 * Called by {@link BitmapWorkerTask} on the UI thread with the decoded bitmap.
	 */
	public void handleBitmap(String name, Bitmap bmp, View container, Integer placeholder, IFileManagerCallback callback) {
		if (!isLastRequest(container, name)) {
			return;
		}

		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bmp);
		} else {
			ViewUtils.setBackgroundCompat(container, new BitmapDrawable(context.getResources(), bmp));
		}

		if (callback != null) {
			callback.onBitmapLoaded(bmp);
		}
	}

	/**
	 * Downloads an image (kept in the image cache) and hands it to the listener.
	 */
	public void downloadImage(final String url, final ImageView imageView, final OnImageDownloadListener listener) {
		mRequests.put(imageView, url);
		getCachedImage(url, new IBitmapListener() {

			@Override
			public void onBitmapReady(Bitmap bmp, String cacheKey) {
				if (!isLastRequest(imageView, url)) {
					return;
				}
				if (bmp == null) {
					listener.onError();
				} else {
					listener.onSuccess(bmp);
				}
			}

			@Override
			public void onBitmapError(String errorMessage) {
				if (isLastRequest(imageView, url)) {
					listener.onError();
				}
			}
		});
	}

	/**
	 * @return false if another image was asked for the view since (the view was recycled)
	 */
	private boolean isLastRequest(View view, String name) {
		String vRequested = mRequests.get(view);
		if (vRequested != null && !vRequested.equals(name)) {
			return false;
		}
		mRequests.remove(view);
		return true;
	}

	/**
	 * Downloads a remote file into the cache, if it is not there yet.
	 *
	 * @param url the address of the file
	 * @return the name of the file in the cache, see {@link #getRemoteFile(String)}
	 */
	public String getRemoteFilename(String url) {
		String[] vParts = url.split("/");
		String vName = vParts[vParts.length - 1];
		int vQuery = vName.indexOf('?');
		if (vQuery >= 0) {
			vName = vName.substring(0, vQuery);
		}

		File vFile = getRemoteFile(vName);
		if (!vFile.exists()) {
			try {
				HttpURLConnection vConn = (HttpURLConnection) new URL(url).openConnection();
				InputStream vIS = vConn.getInputStream();
				try {
					FileUtils.copyInputStreamToFile(vIS, vFile);
				} finally {
					vIS.close();
					vConn.disconnect();
				}
			} catch (Exception e) {
				Ln.e(e, "Download of " + url + " failed");
				FileUtils.deleteQuietly(vFile);
			}
		}
		return vName;
	}

	/**
	 * @param filename a name given by {@link #getRemoteFilename(String)}
	 * @return the downloaded file in the cache
	 */
	public File getRemoteFile(String filename) {
		return new File(new File(getCacheDirectory(), REMOTE_DIRECTORY), filename);
	}

	/**
	 * Also removes the previously downloaded remote files.
	 */
	@Override
	public void cleanCache(String moduleid) {
		super.cleanCache(moduleid);
		FileUtils.deleteQuietly(new File(getCacheDirectory(), REMOTE_DIRECTORY));
	}

	/**
	 * Stores a picture (e.g. taken with the camera) in the media store.
	 *
	 * @param callback receives the content URI of the stored picture
	 */
	public void uploadFile(final Bitmap image, final Callback<String> callback) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return MediaStore.Images.Media.insertImage(context.getContentResolver(), image,
						"IMG_" + System.currentTimeMillis(), null);
			}

			@Override
			protected void onPostExecute(String uri) {
				if (uri == null) {
					Ln.e("The picture could not be stored");
				} else {
					callback.onSuccess(uri);
				}
			}
		}.execute();
	}
}

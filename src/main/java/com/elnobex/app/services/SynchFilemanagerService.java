package com.elnobex.app.services;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.application.ELoadingMode;
import com.elnobex.app.utils.IBitmapListener;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import roboguice.RoboGuice;
import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

/**
 * Resolves application files either from the bundled assets under "application/" or from the
 * downloaded update directory inside the cache directory. When the update holds no copy, it falls
 * back to the asset.
 */
@ContextSingleton
public class SynchFilemanagerService extends BaseService implements IApplicationConstants {

    /**
     * Directory name of the latest update, read from shared preferences. It stays null when no
     * update is recorded, and paths built from it then start with the text "null".
     */
    private String updateName;

    /**
     * Contains a map of all existing modules. Every module itself contains a map
     * to its images. This way we can manage our cache more efficiently.
     */
    private Map<String, Map<String, Bitmap>> cache;

    @Inject
    public SynchFilemanagerService(Context context) {
        super(context);
        RoboGuice.injectMembers(context, this);
        cache = new HashMap<String, Map<String, Bitmap>>();
    }

    /**
     * @see #checkUpdateName(boolean)
     */
    public void checkUpdateName() {
        checkUpdateName(false);
    }

    /**
     * Checks the name of the directory where the latest update is stored.
     *
     * @param force if <code>true</code> we load the update name from the
     *              shared preferences instead of the runtime cache.
     */
    public void checkUpdateName(boolean force) {
        // Read once and kept. Pass force after an update changes the stored directory, otherwise
        // the old name keeps being used.
        if (force || updateName == null) {
            updateName = mSharedPreferences.getString(UpdateIntentService.getKey("_appdirectory", mAppId), null);
        }
    }

    /**
     * Loads an image
     *
     * @param moduleid   the module which has this image. If this image exists in
     *                   all modules you can choose one of them. This info is used
     *                   for memory management purposes.
     * @param view       the image name
     * @param pContainer the view the image is shown in, used to scale the image down; may be null
     *
     * @return the decoded bitmap or null if it could not be loaded
     */
    public Bitmap getImage(String moduleid, String view, View pContainer) {
        Bitmap vRet = null;
        checkUpdateName();
        Map<String, Bitmap> vModuleCache = cache.get(moduleid);
        if (vModuleCache == null) {
            cache.put(moduleid, new HashMap<String, Bitmap>());
            vModuleCache = cache.get(moduleid);
        }
        ELoadingMode vMode = this.getLoadingMode();
        File vCacheDir = getCacheDirectory();
        Ln.w("Loading MODE: " + vMode);
        String vKey = null;
        try {
            InputStream vIS;
            if (ELoadingMode.ASSETS == vMode) {
                vIS = mAssetManager.open("application/" + view);
                vKey = "application/" + view;
            } else {
                // cached content
                File vFile = new File(vCacheDir, updateName + "/" + view);
                if (!vFile.exists()) { // fall back to basic
                    vIS = mAssetManager.open("application/" + view);
                } else {
                    vIS = FileUtils.openInputStream(vFile);
                }
                vKey = vFile.getAbsolutePath();
            }

            // do we have one in cache?
            if (vKey != null) {
                Object oBitmap = vModuleCache.get(vKey);
                if (oBitmap != null) {
                    Bitmap bitmap = (Bitmap) oBitmap;
                    if (!bitmap.isRecycled()) {
                        return bitmap;
                    }
                }
            }

            // create it if not
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The data is read into memory once so it can be decoded twice, first for bounds only
            // and then for pixels. A stream could not be rewound between the two passes.
            byte[] vData = IOUtils.toByteArray(vIS);

            // With inJustDecodeBounds set, this only fills outWidth and outHeight and allocates no
            // pixels. calculateInSampleSize reads those fields.
            BitmapFactory.decodeByteArray(vData, 0, vData.length, options);// gets the values for bmp params

            // lots of pictures, we need to shrink them
            if (pContainer != null) {
                int vWidth = pContainer.getWidth();
                int vHeight = pContainer.getHeight();

                // A view that has not been laid out yet reports 0 for its size. The image is then
                // decoded at half width and height in RGB_565, two bytes per pixel instead of
                // four; e.g. 1000x800 becomes 500x400. With no container, the image is decoded at
                // full size.
                if (vWidth > 0 && vHeight > 0) {
                    int vInSampleSize = calculateInSampleSize(options, vWidth, vHeight);
                    options.inSampleSize = vInSampleSize;
                } else { // no width or no height fall back
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 2;
                }
            }

            // now decode the actual bitmap
            options.inJustDecodeBounds = false;
            vRet = BitmapFactory.decodeByteArray(vData, 0, vData.length, options);
        } catch (IOException e) {
            Ln.e(e);
        }


        return vRet;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request.
     * Example: a 2000x1500 image for a 400x300 view halves to 1000x750. 1000>400 and 750>300 gives
     * 2, 500>400 and 375>300 gives 4, and 250 fails, so 4 is returned and the decode is 500x375,
     * still at least the requested size. An image that already fits gets 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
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

    public void cleanCache(String moduleid) {

    }

    /**
     * Loads a file. If we are in cached mode we use the cached version / path
     * else we fall back on assets for defaults.
     *
     * @param filename the filename we are looking for
     * @return a string with the content of the file or null if not found
     */
    public String readFileAsString(String filename) {
        String vRet = null;
        try {
            InputStream is = this.getFile(filename);
            vRet = IOUtils.toString(is);
        } catch (IOException e) {
            Ln.e(e);
        }
        return vRet;
    }

    /**
     * Loads a file. If we are in cached mode we use the cached version / path
     * else we fall back on assets for defaults.
     * <p/>
     * You have to close the {@link InputStream} by yourself when you finished
     * reading the contents of the file.
     *
     * @param filename the filename we are looking for
     * @return a {@link InputStream} or null if not found or can't be opened.
     */
    public InputStream getFile(String filename) {
        checkUpdateName();
        InputStream vIS = null;
        ELoadingMode vMode = this.getLoadingMode();
        File vCacheDir = getCacheDirectory();
        Ln.w("CacheDirectory: " + vCacheDir);
        Ln.w("Loading MODE: " + vMode);
        Ln.w("Filename: " + filename);
        if (filename != null) {
            // The leading slash makes the concatenations below yield "application/x" and the
            // update directory plus "/x" for a name given as "x".
            if (!filename.startsWith("/")) {
                filename = "/" + filename;
            }
        }
        try {
            // In ASSETS mode, or when the cache directory does not exist, only the bundled asset
            // is tried.
            if (ELoadingMode.ASSETS == vMode || !vCacheDir.exists()) {
                Ln.w("ELoadingMode.ASSETS == mode || !cacheDirectory.exists()");
                Ln.w("(ELoadingMode.ASSETS == mode): " + (ELoadingMode.ASSETS == vMode));
                Ln.w("(!cacheDirectory.exists()): " + (!vCacheDir.exists()));
                // load from assets :(
                vIS = mAssetManager.open("application" + filename);
            } else {
                Ln.w("!(ELoadingMode.ASSETS == mode || !cacheDirectory.exists())");
                // cached content
                File vFile = new File(vCacheDir, updateName + filename);
                if (!vFile.exists()) { // fall back to basic
                    vIS = mAssetManager.open("application" + filename);
                } else {
                    vIS = FileUtils.openInputStream(vFile);
                }
            }
        } catch (IOException e) {
            Ln.e(e.getLocalizedMessage(), e);
        }

        return vIS;
    }

    public FileInputStream getBinaryFile(String pFilename) {
        checkUpdateName();
        FileInputStream vIS = null;
        ELoadingMode vMode = this.getLoadingMode();
        File vCacheDir = getCacheDirectory();
        Ln.w("CacheDirectory: " + vCacheDir);
        Ln.w("Loading MODE: " + vMode);
        Ln.w("Filename: " + pFilename);
        if (pFilename != null) {
            if (!pFilename.startsWith("/")) {
                pFilename = "/" + pFilename;
            }
        }
        try {
            if (ELoadingMode.ASSETS != vMode && vCacheDir.exists() && new File(vCacheDir, updateName + pFilename).exists()) {
                // cached content
                vIS = (FileInputStream) getFile(pFilename);
            } else {
                // binaries from the assets are copied to the cache directory first
                File vFile = new File(getCacheDirectory(), pFilename);
                if (!vFile.exists()) {
                    AssetManager.AssetInputStream is = (AssetManager.AssetInputStream) mAssetManager.open("application" + pFilename);
                    FileUtils.writeByteArrayToFile(vFile, IOUtils.toByteArray(is));
                }
                vIS = FileUtils.openInputStream(vFile);
            }
        } catch (IOException e) {
            Ln.e(e.getLocalizedMessage(), e);
        }

        return vIS;
    }

    public void setLoadingMode(ELoadingMode mode) {
        ((ElnobexApplication) this.context.getApplicationContext()).setMode(mode);
    }

    public ELoadingMode getLoadingMode() {
        return ((ElnobexApplication) context.getApplicationContext()).getMode();
    }

    public boolean loadFromAssets() {
        // True only when the mode's ordinal is 0, so reordering the ELoadingMode constants changes
        // this result.
        return ((ElnobexApplication) context.getApplicationContext()).getMode().ordinal() == 0;
    }
    public void setAppDirectory(File cacheDirectory) {
        ((ElnobexApplication) context.getApplicationContext()).setCacheDirectory(cacheDirectory);
    }

    public File getCacheDirectory() {
        return ((ElnobexApplication) context.getApplicationContext()).getCacheDirectory();
    }

    /**
     * Always points into the update directory, with no fallback to assets and without refreshing
     * updateName. The file at this path may not exist.
     */
    public String getFilePath(String filename){

        Ln.w("Filename: " + filename);
        if (filename != null) {
            if (!filename.startsWith("/")) {
                filename = "/" + filename;
            }
        }

        File vFile = new File(getCacheDirectory(), updateName + filename);
        return vFile.getAbsolutePath();
    }

    /**
     * The cache file is named after the last path segment of the URL, so two URLs ending in the
     * same name share one file; anything ending in /b.png maps to imgCache/b.png. For a cached
     * file the listener is called at once on the caller's thread. Otherwise it is called later via
     * copyImageToSD.
     */
    public void getCachedImage(String webURL, IBitmapListener listener) {

        //Retrieve the file path and check if the file exsits form the cache
        if (webURL != null && listener != null) {

            String[] themp = webURL.split("/");

            File file = new File(getCacheDirectory().getAbsolutePath(), "imgCache");
            if (!file.exists()) {
                file.mkdirs();
            }

            File imageFile = new File(file.getAbsolutePath(), themp[themp.length - 1]);
            Ln.i("Image file: " + imageFile);

            //Check if the file exists in the cache
            if (!imageFile.exists()) {
                copyImageToSD(imageFile, webURL, listener);
            } else {
                //Read the cached image and load it into the holder
                readCachedBitmap(imageFile, webURL, listener);
            }
        }
    }

    private void copyImageToSD(final File imageFile, final String webURL, final IBitmapListener listener) {

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread, and the listener is called back there.
        final Handler handler = new Handler();  //Create a handler to post  loading the cached image
        Thread copyImageThread = new Thread(new Runnable() {

            public void run() {

                //Download the image into a new file in the cache
                try {
                    URL mWebURL = new URL(webURL);
                    HttpURLConnection conn = (HttpURLConnection) mWebURL.openConnection();
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    OutputStream os = new FileOutputStream(imageFile);

                    try {
                        byte[] buffer = new byte[1024];
                        int length = 0;

                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file is removed so a later call downloads again instead of
                        // reading a truncated image.
                        imageFile.delete();
                    }

                    is.close();
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted whether or not the download worked. When no file was written,
                // readCachedBitmap fails to open it and reports onBitmapError.
                handler.post(new Runnable() {
                    public void run() {
                        //Read the cached image and load it into the holder
                        readCachedBitmap(imageFile, webURL, listener);
                    }
                });
            }
        });
        copyImageThread.start();
    }

    private void readCachedBitmap(File pImgFile, String webURL, IBitmapListener listener) {
        try {
            InputStream is = FileUtils.openInputStream(pImgFile);
            // decodeStream returns null for data it cannot decode, so onBitmapReady can receive
            // null. OutOfMemoryError is caught so a huge image reports an error instead of ending
            // the process.
            listener.onBitmapReady(BitmapFactory.decodeStream(is), webURL);
            is.close();

            return;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, including one thrown by the listener's own
        // onBitmapReady, so a listener can receive both callbacks.
        listener.onBitmapError(webURL);
    }
}

package com.elnobex.app.services;

import android.graphics.Bitmap;

/**
 * Process bitmap results.
 */
public interface IFileManagerCallback {
    
    /**
     * Process loaded bitmap.
     * @param bitmap loaded.
     */
    void onBitmapLoaded(Bitmap bitmap);
}

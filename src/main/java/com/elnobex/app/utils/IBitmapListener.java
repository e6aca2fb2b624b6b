/*
 * Reports either a ready bitmap with its cache key or an error message.
 */
package com.elnobex.app.utils;

import android.graphics.Bitmap;

public interface IBitmapListener {

  void onBitmapReady(Bitmap bmp, String cacheKey);
  void onBitmapError(String errorMessage);
}

package com.android.commonlib.image.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.source.ImageSource;

/**
 * Told when AppIconLoader has put an image into a view.
 */
public interface ImageLoadCallback {
    void onLoadComplete(View view, Bitmap loadedImage, ImageSource source, boolean isFirstImageLoaded);
}

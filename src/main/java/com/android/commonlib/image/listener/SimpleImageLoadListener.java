package com.android.commonlib.image.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.callback.ImageLoadCallback;
import com.android.commonlib.image.source.ImageSource;

/**
 * An ImageLoadCallback to override only what is needed.
 */
public class SimpleImageLoadListener implements ImageLoadCallback {
    @Override
    public void onLoadComplete(View view, Bitmap loadedImage, ImageSource source, boolean isFirstImageLoaded) {
    }
}

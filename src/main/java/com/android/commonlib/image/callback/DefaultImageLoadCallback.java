package com.android.commonlib.image.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.source.ImageSource;

/**
 * A callback that needs nothing done after the image is shown.
 */
public class DefaultImageLoadCallback implements ImageLoadCallback {
    @Override
    public void onLoadComplete(View view, Bitmap loadedImage, ImageSource source, boolean isFirstImageLoaded) {
    }
}

package com.miralor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading used by the update dialog, notifications and cleanup. XalCallback supplies one.
 */
public abstract class ImageLoader {
    public abstract void load(Context context, String url, ImageLoadCallback callback);

    public abstract void load(Context context, String url, ImageLoadCallback callback, int width, int height);

    public abstract void load(Context context, String url);

    public abstract void load(Context context, String url, int width, int height);

    public abstract void loadTo(Context context, String url, ImageView view);

    public abstract void loadTo(Context context, String url, ImageView view, int width, int height);

    /**
     * Removes the cached images.
     */
    public abstract void clear(Context context);

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(String reason);
    }
}

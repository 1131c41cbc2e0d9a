package nox.install2;

import android.graphics.Bitmap;

import com.miralor.ImageLoader.ImageLoadCallback;

/**
 * Keeps a loaded bitmap in the memory cache under its url, then passes the result on.
 */
final class CallbackWrapper implements ImageLoadCallback {
    private final ImageLoader loader;
    private final String url;
    private final ImageLoadCallback callback;

    CallbackWrapper(ImageLoader loader, String url, ImageLoadCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null && url != null) {
            ImageLoader.memoryCache.put(url, bitmap);
        }
        callback.onLoaded(bitmap);
    }

    @Override
    public void onFailed(String reason) {
        callback.onFailed(reason);
    }
}

package nox.install2;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on a view (posted to the main thread).
 */
final class SetImageRunnable implements Runnable {
    private final ImageLoader loader;
    private final ImageView view;
    private final Bitmap bitmap;

    SetImageRunnable(ImageLoader loader, ImageView view, Bitmap bitmap) {
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}

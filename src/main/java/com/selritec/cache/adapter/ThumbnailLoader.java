package com.selritec.cache.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.obvabex.common.thread.ThreadPool;

/**
 * Decodes a picture file scaled down to about the wanted size, off the main thread, and shows
 * it in the view unless the view was given another file meanwhile.
 */
final class ThumbnailLoader {

    private static final Handler main = new Handler(Looper.getMainLooper());

    static void load(final ImageView view, final String path, final int targetSize) {
        view.setTag(path);
        view.setImageDrawable(null);
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                int sample = 1;
                while (targetSize > 0 && bounds.outWidth / (sample * 2) >= targetSize
                        && bounds.outHeight / (sample * 2) >= targetSize) {
                    sample *= 2;
                }
                opts.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}

package org.n.account.core.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a profile picture into a view: the placeholder at once, the picture once downloaded.
 */
public final class PictureLoader {
    public static void load(Context context, final ImageView view, final String url, Drawable placeholder) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }, "account-picture").start();
    }
}

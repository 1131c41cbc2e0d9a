package org.galvalor.stark.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads ad images into memory (by url). download fetches a list in the background and answers
 * on the main thread: onSuccess with every image that came (none came: onFailure). loadImage shows
 * a downloaded (or freshly fetched) image in a view.
 */
public final class ImageDownloader {
    private static final Map<String, Bitmap> images = new ConcurrentHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile OkHttpClient client;

    public static void download(Context context, final List<String> urls, final ImageDownloadListener.Callback callback) {
        final List<String> copy = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AdMaterial> done = new ArrayList<>();
                for (String url : copy) {
                    if (fetch(url) != null) {
                        done.add(new AdMaterial(url));
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done.isEmpty()) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(done);
                        }
                    }
                });
            }
        }, "Stark-ImageDownload").start();
    }

    public static void loadImage(final ImageView view, final String url) {
        if (view == null || url == null) {
            return;
        }
        Bitmap bitmap = images.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched = fetch(url);
                if (fetched != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(fetched);
                        }
                    });
                }
            }
        }, "Stark-ImageLoad").start();
    }

    static Bitmap fetch(String url) {
        Bitmap cached = images.get(url);
        if (cached != null) {
            return cached;
        }
        try {
            if (client == null) {
                client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS).build();
            }
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    images.put(url, bitmap);
                }
                return bitmap;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

package com.android.commonlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews off the main thread, with a small memory cache. A view
 * shows its placeholder until its latest request has loaded.
 */
public final class AppIconLoader {
    private static AppIconLoader instance;

    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view waits for; a later request for the view replaces it. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    private AppIconLoader(Context context) {
    }

    public static synchronized AppIconLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AppIconLoader(context);
        }
        return instance;
    }

    public void loadImage(ImageView view, String url) {
        loadImage(view, url, 0);
    }

    public void loadImage(final ImageView view, final String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        synchronized (pending) {
            pending.put(view, url);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (url.equals(pending.get(view))) {
                                pending.remove(view);
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Forgets the cached images. */
    public void clear() {
        cache.evictAll();
    }

    /** Forgets the cached images and the requests still waiting. */
    public void release() {
        synchronized (pending) {
            pending.clear();
        }
        clear();
    }
}

package com.android.commonlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.imageloader.cache.IconCacheBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews off the main thread, with a small memory cache. A view
 * shows its placeholder until its latest request has loaded.
 */
public final class AppIconLoader {
    private static AppIconLoader instance;

    public Executor executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view waits for; a later request for the view replaces it. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    /** The URL each view given to load() waits for; guarded by the lock of pending. */
    private final Map<View, String> pendingViews = new WeakHashMap<>();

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

    /** A view that is no ImageView (an ad's media or icon view) shows the image as its background. */
    public void loadImage(View view, String url) {
        load(view, url, 0, null);
    }

    public void loadImage(View view, String url, int placeholderRes) {
        load(view, url, placeholderRes, null);
    }

    public void loadImage(final ImageView view, final String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        synchronized (pending) {
            pending.remove(view);
            pendingViews.remove(view);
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

    /**
     * Shows the image of url in view (an ImageView, else as its background) with defaultRes
     * meanwhile, and tells callback once it is shown.
     */
    public void load(final View view, final String url, int defaultRes,
                     final com.android.commonlib.image.callback.ImageLoadCallback callback) {
        if (view == null) {
            return;
        }
        synchronized (pending) {
            pending.remove(view);
            pendingViews.remove(view);
        }
        if (defaultRes != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultRes);
            } else {
                view.setBackgroundResource(defaultRes);
            }
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(view, cached);
            if (callback != null) {
                callback.onLoadComplete(view, cached, com.android.commonlib.image.source.ImageSource.MEMORY, false);
            }
            return;
        }
        synchronized (pending) {
            pendingViews.put(view, url);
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
                            if (!url.equals(pendingViews.get(view))) {
                                return;
                            }
                            pendingViews.remove(view);
                        }
                        show(view, bitmap);
                        if (callback != null) {
                            callback.onLoadComplete(view, bitmap, com.android.commonlib.image.source.ImageSource.NETWORK, true);
                        }
                    }
                });
            }
        });
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /** Shows an installed app's icon, from the cache when it holds it. */
    public void loadIcon(final ImageView view, final String packageName, final IconCacheBase iconCache) {
        if (view == null || packageName == null) {
            return;
        }
        synchronized (pending) {
            pending.remove(view);
            pendingViews.remove(view);
        }
        Drawable cached = iconCache == null ? null : iconCache.get(packageName);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        synchronized (pending) {
            pending.put(view, packageName);
        }
        final Context appContext = view.getContext().getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable icon;
                try {
                    icon = appContext.getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                if (iconCache != null) {
                    iconCache.put(packageName, icon);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (packageName.equals(pending.get(view))) {
                                pending.remove(view);
                                view.setImageDrawable(icon);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Drops the requests still waiting; their views keep what they show. */
    public void cancelAll() {
        synchronized (pending) {
            pending.clear();
            pendingViews.clear();
        }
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
            pendingViews.clear();
        }
        clear();
    }
}

package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of app icons, shared by the screens that show them.
 */
public final class IconCache {
    private static IconCache instance;

    public final MemoryCache memoryCache;

    private IconCache(Context context) {
        memoryCache = new MemoryCache(context);
    }

    public static synchronized IconCache getInstance(Context context) {
        if (instance == null) {
            instance = new IconCache(context.getApplicationContext());
        }
        return instance;
    }

    public static final class MemoryCache {
        public final Context context;
        public final LruCache<String, Bitmap> lruCache;

        MemoryCache(Context context) {
            this.context = context;
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            lruCache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
    }
}

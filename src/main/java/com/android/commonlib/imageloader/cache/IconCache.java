package com.android.commonlib.imageloader.cache;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * App icons kept in memory, the 64 used last.
 */
public class IconCache extends IconCacheBase {
    private final LruCache<String, Drawable> icons = new LruCache<>(64);

    @Override
    public Drawable get(String packageName) {
        return icons.get(packageName);
    }

    @Override
    public void put(String packageName, Drawable icon) {
        icons.put(packageName, icon);
    }

    @Override
    public void clear() {
        icons.evictAll();
    }
}

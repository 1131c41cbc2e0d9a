package com.android.commonlib.imageloader.cache;

import android.graphics.drawable.Drawable;

/**
 * Where loaded app icons are kept, by package name.
 */
public abstract class IconCacheBase {
    public abstract Drawable get(String packageName);

    public abstract void put(String packageName, Drawable icon);

    public abstract void clear();
}

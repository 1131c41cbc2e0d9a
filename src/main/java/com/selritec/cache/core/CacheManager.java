package com.selritec.cache.core;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory results of the last scans, by scan tag, kept until the screen that used them
 * clears them.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Object> entries = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void clear() {
        entries.clear();
    }
}

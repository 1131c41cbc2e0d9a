package com.valdeza.cloud.db.entity;

/**
 * One row of power_cache: a package, its battery group type and when it was last checked (epoch
 * seconds).
 */
public class PowerCacheItem {
    public String pkg;
    public int type;
    public long lastUpdateTime;

    public PowerCacheItem() {
    }
}

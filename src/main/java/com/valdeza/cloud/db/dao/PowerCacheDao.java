package com.valdeza.cloud.db.dao;

import com.valdeza.cloud.db.entity.PowerCacheItem;

import java.util.List;

/**
 * Access to the power_cache table.
 */
public interface PowerCacheDao {
    List<PowerCacheItem> getAll();

    /** Adds the rows, replacing a package's old row. */
    void insert(List<PowerCacheItem> items);

    /** Removes the rows updated before the given time (epoch seconds). */
    void deleteOlderThan(long lastCheckTime);
}

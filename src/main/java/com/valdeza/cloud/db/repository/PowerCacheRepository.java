/*
 * Thin wrapper that fetches the DAO once from the given database. getAll forwards to it, and
 * callers such as PowerCheckCallable also use the public dao field directly.
 */
package com.valdeza.cloud.db.repository;

import com.valdeza.cloud.db.dao.PowerCacheDao;
import com.valdeza.cloud.db.entity.PowerCacheItem;
import com.valdeza.cloud.db.database.PowerDataBase;

import java.util.List;

public final class PowerCacheRepository {
    public PowerCacheDao dao;

    public PowerCacheRepository(PowerDataBase db) {
        this.dao = db.getPowerCacheDao();
    }

    public final List<PowerCacheItem> getAll() {
        return this.dao.getAll();
    }
}

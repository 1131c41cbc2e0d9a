/*
 * Room database type that exposes the power_cache DAO; Room supplies the implementation.
 */
package com.valdeza.cloud.db.database;

import androidx.room.RoomDatabase;

import com.valdeza.cloud.db.dao.PowerCacheDao;

public abstract class PowerDataBase extends RoomDatabase {

    public abstract PowerCacheDao getPowerCacheDao();

}

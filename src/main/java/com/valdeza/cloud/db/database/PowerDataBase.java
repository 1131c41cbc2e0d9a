package com.valdeza.cloud.db.database;

import androidx.room.f_2;

import com.valdeza.cloud.db.dao.PowerCacheDao;

public abstract class PowerDataBase extends f_2 {

    /**
     * PowerDataBase_Impl implements this and always returns the same DAO instance.
     */
    public abstract PowerCacheDao getPowerCacheDao();

}

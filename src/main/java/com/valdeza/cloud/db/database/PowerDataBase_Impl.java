package com.valdeza.cloud.db.database;

import androidx.room.d_2;
import androidx.room.h_2;

import com.valdeza.cloud.db.dao.PowerCacheDao;
import com.valdeza.cloud.db.dao.PowerCacheDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class PowerDataBase_Impl extends PowerDataBase {
    private volatile PowerCacheDao powerCacheDao;

    public PowerDataBase_Impl() {
    }

    @Override
    public final androidx.f.a.c_2 b(androidx.room.a_2 configuration) {
        h_2 openHelper = new h_2(configuration, new h_2.a_2() {
            public final void b(androidx.f.a.b_2 db) {
                // pkg is the primary key, which is what makes the DAO's INSERT OR REPLACE act as
                // one row per package.
                db.c("CREATE TABLE IF NOT EXISTS `power_cache` (`pkg` TEXT NOT NULL, `type` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The same string is passed as the first string argument to h_2 below. Keep the
                // two identical.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ec25d0e009f37e156565422594f7bbf\")");
            }

            public final void a(androidx.f.a.b_2 db) {
                // This drops the only table, so every cached row is lost.
                db.c("DROP TABLE IF EXISTS `power_cache`");
            }

            public final void a() {
                if (PowerDataBase_Impl.this.e != null) {
                    int size = PowerDataBase_Impl.this.e.size();

                    for (int i = 0; i < size; ++i) {
                        PowerDataBase_Impl.this.e.get(i);
                    }
                }

            }

            public final void c(androidx.f.a.b_2 db) {
                PowerDataBase_Impl.this.a = db;
                PowerDataBase_Impl.this.a(db);
                if (PowerDataBase_Impl.this.e != null) {
                    int size = PowerDataBase_Impl.this.e.size();

                    for (int i = 0; i < size; ++i) {
                        PowerDataBase_Impl.this.e.get(i);
                    }
                }

            }

            // Reads the on-disk power_cache layout and throws IllegalStateException if it differs
            // from the one described here. This description must stay in step with the CREATE
            // TABLE in b().
            public final void d(androidx.f.a.b_2 db) {
                HashMap<String, androidx.room.a.a_2.a_3> columns = new HashMap<>(3);
                columns.put("pkg", new androidx.room.a.a_2.a_3("pkg", "TEXT", true, 1));
                columns.put("type", new androidx.room.a.a_2.a_3("type", "INTEGER", true, 0));
                columns.put("last_update_time", new androidx.room.a.a_2.a_3("last_update_time", "INTEGER", true, 0));
                HashSet<androidx.room.a.a_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<androidx.room.a.a_2.d_2> indices = new HashSet<>(0);
                androidx.room.a.a_2 expected = new androidx.room.a.a_2("power_cache", columns, foreignKeys, indices);
                androidx.room.a.a_2 found = androidx.room.a.a_2.a(db, "power_cache");
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle power_cache(com.valdeza.cloud.db.entity.PowerCacheItem).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "0ec25d0e009f37e156565422594f7bbf", "5b776e6492ed08a7fe48beb586029393");
        androidx.f.a.c_2.b_2.a_2 builder = androidx.f.a.c_2.b_2.a(configuration.b);
        builder.b = configuration.c;
        builder.c = openHelper;
        androidx.f.a.c_2.b_2 helperConfiguration = builder.a();
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public final d_2 a() {
        return new d_2(this, "power_cache");
    }

    /**
     * Double-checked locking. The volatile field lets later calls skip the lock once it is set.
     * The recheck inside the lock ensures only one PowerCacheDaoImpl is ever built.
     */
    @Override
    public final PowerCacheDao getPowerCacheDao() {
        PowerCacheDao o;
        if (this.powerCacheDao != null) {
            o = this.powerCacheDao;
        } else {
            synchronized (this) {
                if (this.powerCacheDao == null) {
                    this.powerCacheDao = new PowerCacheDaoImpl(this);
                }

                o = this.powerCacheDao;
            }
        }

        return o;
    }
}

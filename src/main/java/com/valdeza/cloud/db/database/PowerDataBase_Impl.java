/*
 * Provides the concrete Room database for power_cache: creating and dropping the schema, open
 * callbacks, a schema check, table invalidation tracking, clearing the table, and the DAO.
 * createOpenHelper wires a version-1 delegate into the SQLite helper that the configuration's
 * factory builds, and the delegate's callbacks run when the file is created or opened. The DAO is
 * created lazily, once per database instance, and shared with every later caller.
 */
package com.valdeza.cloud.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valdeza.cloud.db.dao.PowerCacheDao;
import com.valdeza.cloud.db.dao.PowerCacheDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class PowerDataBase_Impl extends PowerDataBase {
    private volatile PowerCacheDao powerCacheDao;

    public PowerDataBase_Impl() {
    }

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The schema version passed to the delegate is 1. The two trailing strings are the
        // identity and legacy hashes that RoomOpenHelper compares with the value stored in
        // room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            protected final void createAllTables(SupportSQLiteDatabase db) {
                // pkg is a TEXT NOT NULL primary key, so each package has at most one row.
                // validateMigration must describe the same columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `power_cache` (`pkg` TEXT NOT NULL, `type` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The same string is passed as the identity hash to the RoomOpenHelper constructor
                // below. Keep the two identical.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ec25d0e009f37e156565422594f7bbf\")");
            }

            protected final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `power_cache`");
            }

            protected final void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks holds callbacks added on the builder and may be null when none were
                // added.
                if (PowerDataBase_Impl.this.mCallbacks != null) {
                    int size = PowerDataBase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        PowerDataBase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }

            }

            protected final void onOpen(SupportSQLiteDatabase db) {
                // The open connection is stored first, the invalidation tracker is then set up on
                // that same connection, and registered callbacks run last.
                PowerDataBase_Impl.this.mDatabase = db;
                PowerDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (PowerDataBase_Impl.this.mCallbacks != null) {
                    int size = PowerDataBase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        PowerDataBase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }

            }

            // Reads the on-disk power_cache layout and throws IllegalStateException if it differs
            // from the one described here. This description must stay in step with the CREATE
            // TABLE in createAllTables().
            protected final void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
                // The Column arguments are name, declared type, not-null flag and primary-key
                // position. pkg is at position 1; the other columns use 0 because they are not
                // part of the key.
                columns.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 1));
                columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                columns.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("power_cache", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "power_cache");
                // Any difference in columns, types, nullability or key position makes the open
                // fail, and the message shows both layouts.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle power_cache(com.valdeza.cloud.db.entity.PowerCacheItem).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "0ec25d0e009f37e156565422594f7bbf", "5b776e6492ed08a7fe48beb586029393");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // Only power_cache is tracked, so observers hear only about changes to that table.
        return new InvalidationTracker(this, "power_cache");
    }

    @Override
    public final void clearAllTables() {
        // The writable database is opened before the transaction begins. Deleting the rows inside
        // the transaction makes the clear all-or-nothing.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `power_cache`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final PowerCacheDao getPowerCacheDao() {
        PowerCacheDao o;
        // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO
        // is set. The second null check inside the lock stops two threads from each building a
        // DAO.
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

/*
 * Stores and reads power_cache rows through Room: each row holds a package name as key, an integer
 * type and a last-update time. Inserts go through a prepared INSERT OR REPLACE adapter inside one
 * transaction. Reads run a full-table query and copy every row into a new item. Age-based deletion
 * reuses one shared statement bound to a cutoff. Every query or statement taken from Room is
 * released in a finally block, so the next call can reuse it.
 */
package com.valdeza.cloud.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valdeza.cloud.db.entity.PowerCacheItem;

import java.util.ArrayList;
import java.util.List;

public final class PowerCacheDaoImpl implements PowerCacheDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PowerCacheItem> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<PowerCacheItem> deletionAdapter;
    private final SharedSQLiteStatement deleteOldQuery;

    public PowerCacheDaoImpl(RoomDatabase db) {
        this.database = db;
        // Binding order follows the column list in createQuery: pkg at 1, type at 2,
        // last_update_time at 3. Because pkg is the primary key, inserting an item whose pkg
        // already exists replaces that row instead of failing, so a list with the same pkg twice
        // keeps the later item.
        this.insertionAdapter = new EntityInsertionAdapter<PowerCacheItem>(db) {
            public final void bind(SupportSQLiteStatement statement, PowerCacheItem powerCacheItem) {
                if (powerCacheItem.pkg == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, powerCacheItem.pkg);
                }

                statement.bindLong(2, powerCacheItem.type);
                statement.bindLong(3, powerCacheItem.lastUpdateTime);
            }

            public final String createQuery() {
                return "INSERT OR REPLACE INTO `power_cache`(`pkg`,`type`,`last_update_time`) VALUES (?,?,?)";
            }
        };
        // Deletion matches on pkg alone, so only the first placeholder is bound; type and time
        // play no part in which row is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PowerCacheItem>(db) {
            public final void bind(SupportSQLiteStatement statement, PowerCacheItem powerCacheItem) {
                if (powerCacheItem.pkg == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, powerCacheItem.pkg);
                }
            }

            public final String createQuery() {
                return "DELETE FROM `power_cache` WHERE `pkg` = ?";
            }
        };
        this.deleteOldQuery = new SharedSQLiteStatement(db) {
            public final String createQuery() {
                return "delete from power_cache where last_update_time < ?";
            }
        };
    }

    @Override
    public final List<PowerCacheItem> getAll() {
        // The query takes zero bind arguments; the pooled query object goes back to Room through
        // release() in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM power_cache", 0);
        Cursor cursor = this.database.query(query);

        List<PowerCacheItem> list;
        try {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if
            // a column is missing, and the finally block still closes the cursor and releases the
            // query.
            int i = cursor.getColumnIndexOrThrow("pkg");
            int j = cursor.getColumnIndexOrThrow("type");
            int k = cursor.getColumnIndexOrThrow("last_update_time");
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                PowerCacheItem item = new PowerCacheItem();
                item.pkg = cursor.getString(i);
                item.type = cursor.getInt(j);
                item.lastUpdateTime = cursor.getLong(k);
                list.add(item);
            }
        } finally {
            cursor.close();
            query.release();
        }

        return list;
    }

    @Override
    public final void insert(List<PowerCacheItem> items) {
        // The whole list is written in one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written by
        // this call.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteOlderThan(long lastCheckTime) {
        SupportSQLiteStatement statement = this.deleteOldQuery.acquire();
        this.database.beginTransaction();

        try {
            // The comparison in the SQL is strict, so a row whose last_update_time equals the
            // cutoff is kept.
            statement.bindLong(1, lastCheckTime);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction ends, so the next call can acquire
            // the shared statement again.
            this.deleteOldQuery.release(statement);
        }
    }
}

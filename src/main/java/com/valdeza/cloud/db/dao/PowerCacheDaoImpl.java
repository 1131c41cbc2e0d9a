package com.valdeza.cloud.db.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.f_2;
import androidx.room.i_2;
import androidx.room.j;

import com.valdeza.cloud.db.entity.PowerCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps power_cache rows to PowerCacheItem objects. All SQL for the table is fixed once, in the
 * constructor.
 */
public final class PowerCacheDaoImpl implements PowerCacheDao {
    private final f_2 database;
    private final c_2 insertionAdapter;
    private final androidx.room.b_2 deletionAdapter;
    private final j deleteOldQuery;

    public PowerCacheDaoImpl(f_2 db) {
        this.database = db;
        // Values are bound in the order of the column list: pkg to 1, type to 2, lastUpdateTime to
        // 3. Because pkg is the primary key, OR REPLACE makes a second insert for the same package
        // overwrite its row.
        this.insertionAdapter = new c_2(db) {
            public final void a(androidx.f.a.f_2 statement, Object entity) {
                PowerCacheItem powerCacheItem = (PowerCacheItem) entity;
                if (powerCacheItem.pkg == null) {
                    statement.a(1);
                } else {
                    statement.a(1, powerCacheItem.pkg);
                }

                statement.a(2, powerCacheItem.type);
                statement.a(3, powerCacheItem.lastUpdateTime);
            }

            public final String a() {
                return "INSERT OR REPLACE INTO `power_cache`(`pkg`,`type`,`last_update_time`) VALUES (?,?,?)";
            }
        };
        this.deletionAdapter = new androidx.room.b_2<PowerCacheItem>(db) {
            public final String a() {
                return "DELETE FROM `power_cache` WHERE `pkg` = ?";
            }
        };
        this.deleteOldQuery = new j(db) {
            public final String a() {
                return "delete from power_cache where last_update_time < ?";
            }
        };
    }

    @Override
    public final List<PowerCacheItem> getAll() {
        i_2 query = i_2.a("SELECT * FROM power_cache", 0);
        Cursor cursor = this.database.a(query);

        List<PowerCacheItem> list;
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws.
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
            query.a();
        }

        return list;
    }

    @Override
    public final void deleteOlderThan(long lastCheckTime) {
        androidx.f.a.f_2 statement = this.deleteOldQuery.b();
        this.database.c();

        try {
            statement.a(1, lastCheckTime);
            statement.a();
            this.database.e();
        } finally {
            this.database.d();
            this.deleteOldQuery.a(statement);
        }
    }
}

package org.galvalor.stark.core.offer.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.galvalor.stark.core.database.DatabaseHelper;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.model.PendingOffers;

/**
 * The seen offers waiting for upload, table STK_O_E of the "stark_common" database: o_id the key,
 * o_l the unit id, o_t title, o_d desc, o_iu the image url, o_bu the main image url, o_c the reward
 * flag, o_s the source. Callers reach the one instance through OfferStore.Companion.getInstance.
 */
public final class OfferStore {
    public static final Companion Companion = new Companion();
    private static volatile OfferStore instance;

    private final DatabaseHelper helper;

    private OfferStore(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    public static final class Companion {
        private Companion() {
        }

        public OfferStore getInstance(Context context) {
            if (instance == null) {
                synchronized (OfferStore.class) {
                    if (instance == null) {
                        instance = new OfferStore(context);
                    }
                }
            }
            return instance;
        }
    }

    public synchronized int count() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM STK_O_E", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean contains(OfferItem item) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id FROM STK_O_E WHERE o_id = ?",
                new String[]{item.key});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void insert(OfferItem item) {
        ContentValues values = new ContentValues();
        values.put("o_id", item.key);
        values.put("o_l", text(item.aid));
        values.put("o_t", text(item.title));
        values.put("o_d", text(item.desc));
        values.put("o_iu", text(item.pkg));
        values.put("o_bu", text(item.did));
        values.put("o_c", text(item.act));
        values.put("o_s", text(item.host));
        helper.getWritableDatabase().insertWithOnConflict("STK_O_E", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The oldest limit offers, their keys in stored order.
     */
    public synchronized PendingOffers queryPending(int limit) {
        PendingOffers pending = new PendingOffers();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT o_l, o_t, o_d, o_iu, o_bu, o_c, o_s, o_id FROM STK_O_E ORDER BY id LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                OfferItem item = new OfferItem(text(cursor.getString(0)), text(cursor.getString(1)),
                        text(cursor.getString(2)), text(cursor.getString(3)), text(cursor.getString(4)), "",
                        text(cursor.getString(5)), text(cursor.getString(6)));
                item.key = item.mid = cursor.getString(7);
                pending.keys.add(item.key);
                pending.offerMap.put(item.key, item);
            }
        } finally {
            cursor.close();
        }
        return pending;
    }

    public synchronized void delete(String key) {
        helper.getWritableDatabase().delete("STK_O_E", "o_id = ?", new String[]{key});
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}

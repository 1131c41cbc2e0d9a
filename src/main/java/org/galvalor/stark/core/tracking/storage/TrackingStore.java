package org.galvalor.stark.core.tracking.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.galvalor.stark.core.database.DatabaseHelper;
import org.galvalor.stark.core.tracking.TrackingEntry;

import java.util.HashMap;

/**
 * Tracking urls whose sending failed, in table STK_T_U_R of "stark_common": url (t_u), tries
 * (t_u_r_c), first failure time (t_u_f_t) and type (t_u_r_t).
 */
public final class TrackingStore {
    public static final TrackingStoreHolder HOLDER = new TrackingStoreHolder();

    private final DatabaseHelper helper;

    private TrackingStore(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    public static final class TrackingStoreHolder {
        private static TrackingStore instance;

        public static synchronized TrackingStore getInstance(Context context) {
            if (instance == null) {
                instance = new TrackingStore(context);
            }
            return instance;
        }
    }

    public synchronized HashMap<String, TrackingEntry> getAll() {
        HashMap<String, TrackingEntry> map = new HashMap<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("STK_T_U_R", new String[]{"t_u", "t_u_r_c", "t_u_f_t", "t_u_r_t"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                TrackingEntry entry = new TrackingEntry();
                entry.url = cursor.getString(0);
                entry.retryCount = cursor.getInt(1);
                entry.firstTime = Long.parseLong(cursor.getString(2));
                entry.data = Integer.parseInt(cursor.getString(3));
                map.put(entry.url, entry);
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /**
     * Keeps a failed url, counting the try.
     */
    public synchronized void saveFailure(String url, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("STK_T_U_R", new String[]{"t_u_r_c"}, "t_u = ?", new String[]{url},
                null, null, null);
        int count = -1;
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        if (count < 0) {
            values.put("t_u", url);
            values.put("t_u_r_c", 1);
            values.put("t_u_f_t", String.valueOf(System.currentTimeMillis()));
            values.put("t_u_r_t", String.valueOf(type));
            db.insert("STK_T_U_R", null, values);
        } else {
            values.put("t_u_r_c", count + 1);
            db.update("STK_T_U_R", values, "t_u = ?", new String[]{url});
        }
    }

    public synchronized void remove(String url) {
        helper.getWritableDatabase().delete("STK_T_U_R", "t_u = ?", new String[]{url});
    }
}

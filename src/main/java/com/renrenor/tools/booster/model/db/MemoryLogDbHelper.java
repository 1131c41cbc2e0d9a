package com.renrenor.tools.booster.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The memory log database ("memory_log.db", table "memory_log"). */
public class MemoryLogDbHelper extends SQLiteOpenHelper {

    public MemoryLogDbHelper(Context context) {
        super(context, "memory_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE memory_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProviderContract.COLUMN_TIME + " INTEGER, "
                + ProviderContract.COLUMN_PACKAGE + " TEXT, "
                + ProviderContract.COLUMN_MEMORY + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

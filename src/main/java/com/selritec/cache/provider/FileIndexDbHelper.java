package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The file index database behind FileIndexProvider: indexer (the index of scanned paths),
 * dupindexer (a fresh scan, merged into indexer by call("merge")), rootindexer (the scan roots
 * that indexer.rd points at) and ScanStrategy (per-root scan settings).
 */
class FileIndexDbHelper extends SQLiteOpenHelper {

    private static final String INDEX_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL,"
            + " rd INTEGER, isfile INTEGER, type INTEGER, st INTEGER, ut INTEGER, ct INTEGER, level INTEGER)";

    FileIndexDbHelper(Context context) {
        super(context, "file_index.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE indexer " + INDEX_COLUMNS);
        db.execSQL("CREATE INDEX indexer_path ON indexer(path, rd)");
        db.execSQL("CREATE TABLE dupindexer " + INDEX_COLUMNS);
        db.execSQL("CREATE TABLE rootindexer (_id INTEGER PRIMARY KEY AUTOINCREMENT, rd TEXT UNIQUE NOT NULL)");
        db.execSQL("CREATE TABLE ScanStrategy (_id INTEGER PRIMARY KEY AUTOINCREMENT, rd INTEGER, level INTEGER,"
                + " interval INTEGER, ut INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

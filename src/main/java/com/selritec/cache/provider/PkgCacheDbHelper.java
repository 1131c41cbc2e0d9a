package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The package cache-path rules behind PkgCacheProvider: pathinfo (rule paths by id), query_abbrev
 * and query_desc (the abbreviations and descriptions rules refer to, each stored once), pkg,
 * abbrevtemp (a batch of abbreviations merged into query_abbrev), deepcache (rules with their
 * path type, rule type and time) and deepcachepathes (the paths of each deepcache rule, by tid).
 */
class PkgCacheDbHelper extends SQLiteOpenHelper {

    PkgCacheDbHelper(Context context) {
        super(context, "pkg_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pathinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, pathid INTEGER UNIQUE, path TEXT,"
                + " pkgname TEXT, abbrevid INTEGER, descid INTEGER)");
        db.execSQL("CREATE TABLE query_abbrev (_id INTEGER PRIMARY KEY AUTOINCREMENT, abbrev TEXT UNIQUE)");
        db.execSQL("CREATE TABLE pkg (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgname TEXT UNIQUE, abbrevid INTEGER)");
        db.execSQL("CREATE TABLE query_desc (_id INTEGER PRIMARY KEY AUTOINCREMENT, \"desc\" TEXT UNIQUE)");
        db.execSQL("CREATE TABLE abbrevtemp (_id INTEGER PRIMARY KEY AUTOINCREMENT, _abbrev TEXT)");
        db.execSQL("CREATE TABLE deepcache (_id INTEGER PRIMARY KEY AUTOINCREMENT, rule TEXT, pt INTEGER, rt TEXT,"
                + " ct INTEGER, UNIQUE(rule, pt, rt))");
        db.execSQL("CREATE TABLE deepcachepathes (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package com.selritec.residual.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The leftover-files rules behind ResidualProvider: which package a folder (pathquery, or a
 * regular expression in regpathquery, or a file suffix in suffixquery) belongs to, the package
 * names per language (langname) and the warnings per language (langalert). pathquerytmp holds a
 * batch of pathquery rows being loaded.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "residual.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pathquery (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, pkgname TEXT,"
                + " type INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE regpathquery (_id INTEGER PRIMARY KEY AUTOINCREMENT, regex TEXT UNIQUE, pkgname TEXT)");
        db.execSQL("CREATE TABLE suffixquery (_id INTEGER PRIMARY KEY AUTOINCREMENT, suffix TEXT UNIQUE, pkgname TEXT)");
        db.execSQL("CREATE TABLE langname (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgname TEXT, lang TEXT, name TEXT,"
                + " UNIQUE(pkgname, lang))");
        db.execSQL("CREATE TABLE langalert (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgname TEXT, lang TEXT, alert TEXT,"
                + " UNIQUE(pkgname, lang))");
        db.execSQL("CREATE TABLE pathquerytmp (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, pkgname TEXT,"
                + " type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

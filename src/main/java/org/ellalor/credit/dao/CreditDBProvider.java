package org.ellalor.credit.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.ellalor.credit.CreditApp;

/**
 * The credit SDK's local data (authority {@code <package>.credit.provider}): the last task list
 * (code 100), the user's exchanges (101) and points log (105). Starting with the app, it also
 * hands the SDK its application context.
 */
public class CreditDBProvider extends ContentProvider {
    public static final int CODE_TASKS = 100;
    public static final int CODE_EXCHANGES = 101;
    public static final int CODE_LOGS = 105;

    private SQLiteOpenHelper helper;

    public static Uri getUri(Context context, int code) {
        return Uri.parse("content://" + context.getPackageName() + ".credit.provider/" + code);
    }

    private static String table(Uri uri) {
        switch (Integer.parseInt(uri.getLastPathSegment())) {
            case CODE_TASKS:
                return "tasks";
            case CODE_EXCHANGES:
                return "exchanges";
            case CODE_LOGS:
                return "logs";
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        CreditApp.init(getContext());
        helper = new SQLiteOpenHelper(getContext(), "credit.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE tasks (task_id INTEGER PRIMARY KEY, title TEXT, score INTEGER, complete_state INTEGER)");
                db.execSQL("CREATE TABLE exchanges (order_id TEXT PRIMARY KEY, goods_id INTEGER, name TEXT, type INTEGER, card_code TEXT)");
                db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, title TEXT, score INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

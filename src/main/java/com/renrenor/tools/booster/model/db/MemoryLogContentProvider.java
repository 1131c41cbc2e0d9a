/*
 * Exposes one SQLite table, "memory_log", through a content provider that can insert rows and
 * query them, while update and delete do nothing and return 0. A static UriMatcher maps that
 * single path to code 1, and insert, query and getType each check the match first; the database
 * itself is fetched from the helper built in onCreate. Every failure, including an unmatched URI,
 * is caught and turned into a null result instead of an exception.
 */
package com.renrenor.tools.booster.model.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MemoryLogContentProvider extends ContentProvider {
    /**
     * Created once in onCreate; each insert or query asks it for a database.
     */
    private MemoryLogDbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Any URI other than the registered path matches NO_MATCH (-1) and falls to the default
     * branches, which throw.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(ProviderContract.AUTHORITY, "memory_log", 1);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.dbHelper = new MemoryLogDbHelper(getContext());
        // A constructor never yields null, so this returns true whenever construction does not
        // throw.
        return this.dbHelper != null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        Uri uri2;
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    this.database = this.dbHelper.getWritableDatabase();
                    // The row id returned by insert becomes the last path segment, e.g. row 42
                    // gives ".../memory_log/42"; a failed insert returns -1 and gives
                    // ".../memory_log/-1".
                    Uri insertResutUri = Uri.withAppendedPath(uri, String.valueOf(this.database.insert("memory_log", null, values)));
                    // Observers of the table URI are told after the write so they can reload.
                    getContext().getContentResolver().notifyChange(uri, null);
                    uri2 = insertResutUri;
                    break;
                default:
                    // Caught just below, so the caller gets null for an unknown URI rather than an
                    // exception.
                    throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
            return uri2;
        } catch (Exception e) {
            return null;
        }
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor queryResultCursor;
        try {
            // Opened before the URI is matched, so an unknown URI still opens the database before
            // returning null.
            this.database = this.dbHelper.getReadableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    queryResultCursor = this.database.query("memory_log", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
            return queryResultCursor;
        } catch (Exception e) {
            return null;
        }
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    // The "dir" MIME prefix marks the result as a set of rows, not a single item.
                    return "vnd.android.cursor.dir/vnd.provider.memorylog";
                default:
                    throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
        } catch (Exception e) {
            return null;
        }
    }
}

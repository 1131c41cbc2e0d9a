/*
 * Exposes six tables of a SQLite database, opened through DatabaseHelper, as a content provider
 * whose authority is a fixed prefix joined to the host package name. onCreate opens the writable
 * database and maps each table-name path under that authority to a code from 200 to 205. Query,
 * insert, bulk insert, delete and update all turn the URI back into a table name through
 * getTableName, so a URI with any other path fails there. Callers build URIs with getContentUri,
 * which also registers the authority and this class with ProviderRegistry the first time it finds
 * that registry's enabled flag set.
 */
package com.selritec.residual.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class ResidualProvider extends ContentProvider {
    /**
     * Static and shared by all callers, so the registration in getContentUri happens at most once
     * for the loaded class, not once per provider instance.
     */
    private static boolean initialized = false;
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;
    private UriMatcher uriMatcher = null;

    /**
     * For a host package named a.b, the authority is com.residual.provider_a.b, so each app that
     * carries this class gets its own authority.
     */
    private static String getAuthority(Context context) {
        String hostPkgName = context.getPackageName();

        StringBuilder authority = new StringBuilder();

        authority.append("com.residual.provider");

        authority.append('_');

        authority.append(hostPkgName);

        return authority.toString();
    }

    public static Uri getContentUri(Context context) {
        String authority = getAuthority(context);
        // Registration is attempted only while not yet done and while the registry flag is on. If
        // the flag is off, the URI is still returned and later calls try again.
        if (!initialized && com.host.loader.ProviderRegistry.enabled) {
            com.host.loader.ProviderRegistry.register(context.getApplicationContext(), authority, ResidualProvider.class);
            initialized = true;
        }
        return Uri.parse("content://" + authority);
    }

    public static Uri getPathQueryUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "pathquery");
    }

    private String getTableName(Uri uri) {
        // The codes must stay in step with the addURI calls in onCreate. The matcher is null until
        // onCreate has run.
        switch (uriMatcher.match(uri)) {
            case 200:
                return "pathquery";

            case 201:
                return "regpathquery";

            case 202:
                return "suffixquery";

            case 203:
                return "langname";

            case 204:
                return "langalert";

            case 205:
                return "pathquerytmp";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // The database is opened once here and held for the provider's life, and every operation
        // below uses this same handle.
        database = dbHelper.getWritableDatabase();

        final String authority = getAuthority(getContext());

        // 创建和初始化UriMatcher对象
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only these exact single-segment paths match. A path with an appended row id, such as
        // pathquery/5, gets NO_MATCH.
        uriMatcher.addURI(authority, "pathquery", 200);
        uriMatcher.addURI(authority, "regpathquery", 201);
        uriMatcher.addURI(authority, "suffixquery", 202);
        uriMatcher.addURI(authority, "langname", 203);
        uriMatcher.addURI(authority, "langalert", 204);
        uriMatcher.addURI(authority, "pathquerytmp", 205);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings2, String s2) {
        SQLiteDatabase database = this.database;
        Cursor cursor = null;
        try {
            final String tableName = getTableName(uri);
            // Only the projection, selection and selection arguments are passed on. The sort order
            // argument is ignored and no grouping is applied.
            cursor = database.query(tableName, strings, s, strings2, null, null, null);
        } catch (Exception e) {
            // 未知 URI 或查询失败时返回 null
        }
        // An unknown URI or a failing query is swallowed above, so callers get null rather than an
        // exception.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase database = this.database;
        // Resolved before the transaction starts, so an unknown URI throws
        // IllegalArgumentException to the caller instead of being caught below.
        final String tableName = getTableName(uri);
        long rowId = 0;
        database.beginTransaction();
        try {

            // With CONFLICT_IGNORE an existing clashing row is left untouched and -1 is returned,
            // while a thrown exception leaves rowId at 0. In either case the URI built below ends
            // in that value rather than a new row id.
            rowId = database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        return rowUri;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        int type = uriMatcher.match(uri);
        final String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return -1;
        }

        // A null or empty batch returns 0 without opening a transaction.
        if (contentValues == null || contentValues.length == 0) {
            return 0;
        }
        // Only pathquery (200), pathquerytmp (205) and langname (203) accept batches. The other
        // known tables fall through to -1.
        switch (type) {
            case 200:
            case 205:
            case 203:
                database.beginTransaction();
                try {
                    for (ContentValues cv : contentValues) {
                        // CONFLICT_REPLACE overwrites rows that clash on a unique key. An id of 0
                        // or less throws, and leaving without setTransactionSuccessful rolls back
                        // every row of the batch, so the call inserts all rows or none.
                        long newID = database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        if (newID <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    return -1;
                } finally {
                    database.endTransaction();
                }
                // Reports the batch length, for example 3 for three values, since each one was
                // checked as inserted.
                return contentValues.length;
            default:
                break;
        }
        return -1;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        SQLiteDatabase database = this.database;
        final String tableName = getTableName(uri);
        int delCount = 0;
        database.beginTransaction();
        try {
            // A null selection removes every row of the table.
            delCount = database.delete(tableName, s, strings);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        SQLiteDatabase database = this.database;
        final String tableName = getTableName(uri);
        int upCount = 0;
        database.beginTransaction();
        try {
            upCount = database.update(tableName, contentValues, s, strings);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Observers of this URI are notified after the update, even when no row changed. insert,
        // bulkInsert and delete send no notification.
        getContext().getContentResolver().notifyChange(uri, null);
        return upCount;
    }
}

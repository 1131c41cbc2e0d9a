package org.n.account.core.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;

/**
 * The signed-in account as a one-row table (_id, ac_nickname, ac_picture_url) for other screens
 * and processes; update changes the stored account's name or picture.
 */
public final class DbProvider extends ContentProvider {
    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".account.db/account");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "ac_nickname", "ac_picture_url"});
        UserModel account = AccountHelper.getAccount(getContext());
        if (account != null) {
            cursor.addRow(new Object[]{account.id, account.nickname, account.pictureUrl});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UserModel account = AccountHelper.getAccount(getContext());
        if (account == null || (selection != null && !selection.equals("_id=" + account.id))) {
            return 0;
        }
        if (values.containsKey("ac_nickname")) {
            account.nickname = values.getAsString("ac_nickname");
        }
        if (values.containsKey("ac_picture_url")) {
            account.pictureUrl = values.getAsString("ac_picture_url");
        }
        AccountHelper.saveAccount(getContext(), account);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

package org.solrirel.litebrowser.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import java.io.File;

import org.solrirel.litebrowser.utils.FileUtils;

/**
 * The browser's stored data: history (database lite_browser.db), form data and saved passwords
 * (the WebView's own WebViewDatabase), cookies (the WebView cookie store), the web cache and
 * location permissions. handler: message 22
 * clears the cache, 26 the location permissions.
 */
public final class MainManager {
    private static MainManager instance;

    private final Context context;
    private final Store store;
    public final Handler handler;

    private MainManager(Context context) {
        this.context = context.getApplicationContext();
        this.store = new Store(this.context);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 22) {
                    File[] files = FileUtils.getCacheDir(MainManager.this.context).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            delete(file);
                        }
                    }
                } else if (msg.what == 26) {
                    GeolocationPermissions.getInstance().clearAll();
                }
            }
        };
    }

    public static synchronized MainManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MainManager(context);
        }
        return instance;
    }

    public int getHistoryCount() {
        Cursor cursor = store.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM history", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Records a page the browser finished loading. */
    public void addHistory(String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("visit_time", System.currentTimeMillis());
        store.getWritableDatabase().insert("history", null, values);
    }

    public void clearHistory() {
        store.getWritableDatabase().delete("history", null, null);
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void clearTableData() {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public void clearPasswords() {
        WebViewDatabase.getInstance(context).clearUsernamePassword();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static final class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "lite_browser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, title TEXT, visit_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

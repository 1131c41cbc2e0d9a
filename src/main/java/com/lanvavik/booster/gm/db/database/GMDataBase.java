/*
 * Holds the app-wide Room database of game records and prepares an existing database file before
 * Room opens it. init(Context) builds the single instance; getInstance returns that instance
 * afterwards and null before. When Room initializes, the overridden init(DatabaseConfiguration)
 * makes sure the file's directory exists. If the file is already there, it adds an
 * android_metadata table with one locale row when that table is missing and sets the default
 * locale, then hands over to Room. Errors during this preparation are swallowed, so Room's own
 * initialization still runs.
 */
package com.lanvavik.booster.gm.db.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanvavik.booster.gm.db.dao.GameInfoDao;

import java.io.File;
import java.util.Locale;

/**
 * 游戏信息数据库
 */
public abstract class GMDataBase extends RoomDatabase {
    /**
     * volatile, so a thread calling getInstance sees the instance that was built under the lock in
     * init.
     */
    private static volatile GMDataBase instance;

    public static GMDataBase getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            // Main-thread queries are allowed, so DAO calls do not throw on the UI thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), GMDataBase.class, "game_master.db")
                    .allowMainThreadQueries().build();
        }
    }

    private static boolean hasAndroidMetadata(SQLiteDatabase database) {
        boolean isHas = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT count(*) AS c FROM sqlite_master WHERE type ='table' AND name ='android_metadata';";
            cursor = database.rawQuery(sql, null);
            // Only the first row is read, since the count query returns a single row. A failed
            // query leaves the result false.
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    isHas = true;
                } else {
                    isHas = false;
                }
                break;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHas;
    }

    public abstract GameInfoDao getGameInfoDao();

    /**
     * 数据库初始化前做预处理，为已存在的数据库补全 android_metadata 表
     */
    @Override
    public final void init(DatabaseConfiguration configuration) {
        String path = configuration.context.getDatabasePath(configuration.name).getPath();
        boolean dbExist = false;

        // do/while(false) acts as a block that break can leave as soon as the file is found.
        do {
            File file = new File(path);
            if (file.exists()) {
                dbExist = true;
                break;
            }

            File parent = new File(file.getParent());
            if (!parent.exists()) {
                // The directory is created only when the database file is missing, so Room has a
                // place to create the file later.
                parent.mkdirs();
            }
        } while (false);

        if (dbExist) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READWRITE);
                try {
                    // The table creation and the insert run in one transaction; if either fails,
                    // the transaction is not marked successful and is rolled back.
                    db.beginTransaction();
                    if (!hasAndroidMetadata(db)) {
                        String sql = "CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)";
                        db.execSQL(sql);
                        sql = "INSERT INTO android_metadata(locale) values(\"en_IN\");";
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
                db.setLocale(Locale.getDefault());
                db.close();
            } catch (Exception e) {
            }
        }
        // This must run last, so Room opens a file that has already been prepared above.
        super.init(configuration);
    }
}

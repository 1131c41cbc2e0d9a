package com.lanvavik.booster.gm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GameInfoDao over the game_info table; timeStamp is kept in column temp1, rank in runk.
 */
public final class GameInfoDaoImpl implements GameInfoDao {
    private final GMDataBase db;

    public GameInfoDaoImpl(GMDataBase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase writable() {
        return db.getOpenHelper().getWritableDatabase();
    }

    @Override
    public void insert(GameInfo g) {
        ContentValues values = new ContentValues();
        values.put("package_name", g.packageName);
        values.put("app_label", g.appLabel == null ? "" : g.appLabel);
        values.put("category", g.category);
        values.put("is_shown", g.isShown);
        values.put("runk", g.rank);
        values.put("temp1", g.timeStamp);
        values.put("temp2", g.temp2);
        values.put("temp3", g.temp3);
        writable().insert("game_info", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public GameInfo findByPackage(String packageName) {
        List<GameInfo> list = query("SELECT * FROM game_info WHERE package_name = ? LIMIT 1", new Object[]{packageName});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void updateShown(int isShown, String packageName, String timeStamp) {
        writable().execSQL("UPDATE game_info SET is_shown = ?, temp1 = ? WHERE package_name = ?",
                new Object[]{isShown, timeStamp, packageName});
    }

    @Override
    public List<GameInfo> loadGames() {
        return query("SELECT * FROM game_info WHERE is_shown = 1 ORDER BY runk, temp1", new Object[0]);
    }

    @Override
    public List<GameInfo> loadAll() {
        return query("SELECT * FROM game_info", new Object[0]);
    }

    @Override
    public void clearCategory() {
        writable().execSQL("UPDATE game_info SET category = ?", new Object[]{-1});
    }

    private List<GameInfo> query(String sql, Object[] args) {
        List<GameInfo> result = new ArrayList<GameInfo>();
        Cursor c = db.query(sql, args);
        try {
            while (c.moveToNext()) {
                GameInfo g = new GameInfo();
                g.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
                g.appLabel = c.getString(c.getColumnIndexOrThrow("app_label"));
                g.category = c.getInt(c.getColumnIndexOrThrow("category"));
                g.isShown = c.getInt(c.getColumnIndexOrThrow("is_shown"));
                g.rank = c.getLong(c.getColumnIndexOrThrow("runk"));
                g.timeStamp = c.getString(c.getColumnIndexOrThrow("temp1"));
                g.temp2 = c.getString(c.getColumnIndexOrThrow("temp2"));
                g.temp3 = c.getString(c.getColumnIndexOrThrow("temp3"));
                result.add(g);
            }
        } finally {
            c.close();
        }
        return result;
    }
}

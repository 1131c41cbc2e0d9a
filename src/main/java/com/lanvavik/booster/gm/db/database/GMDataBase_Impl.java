package com.lanvavik.booster.gm.db.database;

import androidx.f.a.c_2;
import androidx.room.d_2;
import androidx.room.h_2;

import com.lanvavik.booster.gm.db.dao.GameInfoDao;
import com.lanvavik.booster.gm.db.dao.GameInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class GMDataBase_Impl extends GMDataBase {
    private volatile GameInfoDao gameInfoDao;

    @Override
    public final c_2 b(androidx.room.a_2 config) {
        h_2 _openHelper = new h_2(config, new h_2.a_2() {
            @Override
            public final void b(androidx.f.a.b_2 db) {
                db.c("CREATE TABLE IF NOT EXISTS `game_info` (`package_name` TEXT NOT NULL, `app_label` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_shown` INTEGER NOT NULL, `runk` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`package_name`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e8e6c7dc64b5fe4e3ef6c981d8d0ac19\")");
            }

            @Override
            public final void a(androidx.f.a.b_2 db) {
                db.c("DROP TABLE IF EXISTS `game_info`");
            }

            @Override
            public final void a() {
                if (GMDataBase_Impl.this.e != null) {
                    int _size = GMDataBase_Impl.this.e.size();
                    for (int _i = 0; _i < _size; _i++) {
                        GMDataBase_Impl.this.e.get(_i);
                    }
                }
            }

            @Override
            public final void c(androidx.f.a.b_2 db) {
                GMDataBase_Impl.this.a = db;
                GMDataBase_Impl.this.a(db);
                if (GMDataBase_Impl.this.e != null) {
                    int _size = GMDataBase_Impl.this.e.size();
                    for (int _i = 0; _i < _size; _i++) {
                        GMDataBase_Impl.this.e.get(_i);
                    }
                }
            }

            @Override
            public final void d(androidx.f.a.b_2 db) {
                final HashMap<String, androidx.room.a.a_2.a_3> _columnsGameInfo = new HashMap<String, androidx.room.a.a_2.a_3>(8);
                _columnsGameInfo.put("package_name", new androidx.room.a.a_2.a_3("package_name", "TEXT", true, 1));
                _columnsGameInfo.put("app_label", new androidx.room.a.a_2.a_3("app_label", "TEXT", true, 0));
                _columnsGameInfo.put("category", new androidx.room.a.a_2.a_3("category", "INTEGER", true, 0));
                _columnsGameInfo.put("is_shown", new androidx.room.a.a_2.a_3("is_shown", "INTEGER", true, 0));
                _columnsGameInfo.put("runk", new androidx.room.a.a_2.a_3("runk", "INTEGER", true, 0));
                _columnsGameInfo.put("temp1", new androidx.room.a.a_2.a_3("temp1", "TEXT", false, 0));
                _columnsGameInfo.put("temp2", new androidx.room.a.a_2.a_3("temp2", "TEXT", false, 0));
                _columnsGameInfo.put("temp3", new androidx.room.a.a_2.a_3("temp3", "TEXT", false, 0));
                final HashSet<androidx.room.a.a_2.b_2> _foreignKeysGameInfo = new HashSet<androidx.room.a.a_2.b_2>(0);
                final HashSet<androidx.room.a.a_2.d_2> _indicesGameInfo = new HashSet<androidx.room.a.a_2.d_2>(0);
                final androidx.room.a.a_2 _infoGameInfo = new androidx.room.a.a_2("game_info", _columnsGameInfo, _foreignKeysGameInfo, _indicesGameInfo);
                final androidx.room.a.a_2 _existingGameInfo = androidx.room.a.a_2.a(db, "game_info");
                if (!_infoGameInfo.equals(_existingGameInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle game_info(com.lanvavik.booster.gm.db.entity.GameInfo).\n"
                            + " Expected:\n" + _infoGameInfo + "\n"
                            + " Found:\n" + _existingGameInfo);
                }
            }
        }, "e8e6c7dc64b5fe4e3ef6c981d8d0ac19", "5e0352bead60bc85efb2b53ba321f89e");
        final c_2.b_2.a_2 _sqliteConfig = c_2.b_2.a(config.b);
        _sqliteConfig.b = config.c;
        _sqliteConfig.c = _openHelper;
        final c_2.b_2 _supportConfig = _sqliteConfig.a();
        final c_2 _helper = config.a.a(_supportConfig);
        return _helper;
    }

    @Override
    public final d_2 a() {
        return new d_2(this, "game_info");
    }

    @Override
    public final GameInfoDao getGameInfoDao() {
        if (gameInfoDao != null) {
            return gameInfoDao;
        } else {
            synchronized(this) {
                if(gameInfoDao == null) {
                    gameInfoDao = new GameInfoDaoImpl(this);
                }
                return gameInfoDao;
            }
        }
    }
}

/*
 * Concrete Room database for the single game_info table. createOpenHelper wires up a
 * RoomOpenHelper delegate for schema version 1. The delegate creates and drops tables, forwards
 * create and open events to registered callbacks, and checks that an existing game_info table
 * matches the expected columns. The invalidation tracker watches game_info. The DAO is created
 * lazily once per database object and shared by later calls.
 */
package com.lanvavik.booster.gm.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanvavik.booster.gm.db.dao.GameInfoDao;
import com.lanvavik.booster.gm.db.dao.GameInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class GMDataBase_Impl extends GMDataBase {
    /**
     * volatile, so the double-checked lazy creation in getGameInfoDao publishes a fully built DAO.
     */
    private volatile GameInfoDao gameInfoDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) is the schema version; changing the table layout needs a new version and a
        // migration, or the validation below fails.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // package_name is the primary key, so a second row for the same package conflicts.
                // The three temp columns are the only nullable ones.
                db.execSQL("CREATE TABLE IF NOT EXISTS `game_info` (`package_name` TEXT NOT NULL, `app_label` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_shown` INTEGER NOT NULL, `runk` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`package_name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must match the first hash passed to RoomOpenHelper below,
                // because RoomOpenHelper compares the stored value with it when opening an
                // existing file.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e8e6c7dc64b5fe4e3ef6c981d8d0ac19\")");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only game_info is dropped; room_master_table stays in place.
                db.execSQL("DROP TABLE IF EXISTS `game_info`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                if (GMDataBase_Impl.this.mCallbacks != null) {
                    int _size = GMDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        GMDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // The database reference and the invalidation tracker are set before the callbacks
                // run, so queries made by a callback see a ready database.
                GMDataBase_Impl.this.mDatabase = db;
                GMDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (GMDataBase_Impl.this.mCallbacks != null) {
                    int _size = GMDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        GMDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase db) {
                // The expected layout is eight columns, with package_name at primary-key position
                // 1 and every other column at 0, and no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsGameInfo = new HashMap<String, TableInfo.Column>(8);
                _columnsGameInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
                _columnsGameInfo.put("app_label", new TableInfo.Column("app_label", "TEXT", true, 0));
                _columnsGameInfo.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
                _columnsGameInfo.put("is_shown", new TableInfo.Column("is_shown", "INTEGER", true, 0));
                _columnsGameInfo.put("runk", new TableInfo.Column("runk", "INTEGER", true, 0));
                _columnsGameInfo.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
                _columnsGameInfo.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
                _columnsGameInfo.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameInfo = new TableInfo("game_info", _columnsGameInfo, _foreignKeysGameInfo, _indicesGameInfo);
                final TableInfo _existingGameInfo = TableInfo.read(db, "game_info");
                // Any difference between the expected layout and the one read from disk stops the
                // open, with both descriptions in the message.
                if (!_infoGameInfo.equals(_existingGameInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle game_info(com.lanvavik.booster.gm.db.entity.GameInfo).\n"
                            + " Expected:\n" + _infoGameInfo + "\n"
                            + " Found:\n" + _existingGameInfo);
                }
            }
        }, "e8e6c7dc64b5fe4e3ef6c981d8d0ac19", "5e0352bead60bc85efb2b53ba321f89e");
        final SupportSQLiteOpenHelper.Configuration _supportConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openHelper).build();
        // The configured factory builds the actual helper; Room's open and create events reach the
        // delegate through _openHelper as its callback.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_supportConfig);
        return _helper;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "game_info");
    }

    @Override
    public final void clearAllTables() {
        // Removes all rows but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `game_info`");
    }

    @Override
    public final GameInfoDao getGameInfoDao() {
        // Once the DAO exists, this path skips locking. The second check inside the lock stops two
        // threads from each creating an instance.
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

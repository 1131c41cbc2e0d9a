package com.lanvavik.booster.gm.db.dao;

import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.List;

/**
 * Access to the game_info table of GMDataBase.
 */
public interface GameInfoDao {
    /** Inserts or replaces the row of gameInfo.packageName. */
    void insert(GameInfo gameInfo);

    GameInfo findByPackage(String packageName);

    void updateShown(int isShown, String packageName, String timeStamp);

    /** Shown games only. */
    List<GameInfo> loadGames();

    List<GameInfo> loadAll();

    /** Forgets every game's category so it is looked up again. */
    void clearCategory();
}

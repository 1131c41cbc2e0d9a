/*
 * Keeps a database table of games in step with the apps the user has selected, and reports each
 * stage of that sync to one listener. The constructor opens the shared database on first use and
 * takes its DAO. saveGame and removeGame change a single game's shown flag. refresh builds a map
 * of selected apps, hides rows no longer selected, loads games that have no row yet, and compares
 * the shown list before and after. fillAppInfo reads the map that refresh builds, so it only works
 * after refresh has set it.
 */
package com.lanvavik.booster.gm;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavik.booster.gm.appselect.model.AppEntry;
import com.lanvavik.booster.gm.appselect.model.AppItem;
import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.lanvavik.booster.gm.db.dao.GameInfoDao;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.db.loader.GameInfoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理添加删除游戏到数据库和监听数据库中游戏变化并通知监听者
 */
public final class GameInfoManager {
    GameInfoDao gameInfoDao;
    /**
     * Receives the stage callbacks from refresh and loadMissingGames; when null, no callbacks are
     * sent.
     */
    public GameListListener listener;
    /**
     * Selected apps keyed by package name, replaced on every refresh and read by fillAppInfo to
     * copy labels.
     */
    private Map<String, AppEntry> appSelectMap;

    public GameInfoManager(Context context) {
        // The database singleton is created lazily, so whichever caller constructs a manager first
        // also initializes it.
        if (GMDataBase.getInstance() == null) {
            GMDataBase.init(context);
        }
        gameInfoDao = GMDataBase.getInstance().getGameInfoDao();
    }

    public final void saveGame(int isShow, AppItem appItem) {
        GameInfo gameInfo = GameInfo.fromAppItem(appItem);
        if (gameInfoDao != null) {
            // An existing row gets only its shown flag and the timestamp carried by the converted
            // item; a new row is stamped with the current time instead. The empty-package check
            // applies only to the insert path.
            if (gameInfoDao.findByPackage(appItem.packageName) != null) {
                gameInfoDao.updateShown(isShow, appItem.packageName, gameInfo.timeStamp);
            } else {
                if (TextUtils.isEmpty(gameInfo.packageName)) {
                    return;
                }
                gameInfo.timeStamp = System.currentTimeMillis() + "";
                gameInfoDao.insert(gameInfo);
            }
        }
    }

    public final void removeGame(String packageName) {
        if (gameInfoDao != null) {
            // The row is kept rather than deleted: it is hidden and its timestamp reset to "0".
            gameInfoDao.updateShown(0, packageName, "0");
        }
    }

    /**
     * 获取数据库中游戏
     *
     * @return 游戏后台数据
     */
    public final List<GameInfo> getGameInfos() {
        List<GameInfo> gameInfos = gameInfoDao.loadGames();
        return gameInfos;
    }

    /**
     * 找出数据库中不存在的游戏包名
     */
    private List<String> findMissingPackages(List<String> selectedPackages) {
        // Known packages come from every row, shown or hidden, via loadAll, so a hidden game
        // counts as present; only packages with no row at all are returned, in the given order.
        // Example: rows {a, b} and selected [b, c] give [c].
        Map<String, GameInfo> map = new HashMap<String, GameInfo>();
        List<String> missPackages = new ArrayList<String>();
        List<GameInfo> gameInfos = gameInfoDao.loadAll();

        for (int i = 0; i < gameInfos.size(); i++) {
            GameInfo gameInfo = gameInfos.get(i);
            map.put(gameInfo.packageName, gameInfo);
        }
        for (int j = 0; j < selectedPackages.size(); j++) {
            String packageName = selectedPackages.get(j);
            if (!map.containsKey(packageName)) {
                missPackages.add(packageName);
            }
        }
        return missPackages;
    }

    /**
     * 为game补充appLabel信息
     *
     * @param gameInfos 补充
     */
    private void fillAppInfo(List<GameInfo> gameInfos) {
        AppEntry entry;
        GameInfo gameInfo;
        for (int i = 0; i < gameInfos.size(); i++) {
            gameInfo = gameInfos.get(i);
            // Category 1 games are forced visible before being saved.
            if (gameInfo.category == 1) {
                gameInfo.isShown = 1;
            }
            entry = appSelectMap.get(gameInfo.packageName);
            if (entry == null) {
                return;
            }
            // The row is saved again with the app's current label and the current time.
            gameInfo.appLabel = entry.label.toString();
            if (gameInfoDao != null) {
                gameInfo.timeStamp = System.currentTimeMillis() + "";
                gameInfoDao.insert(gameInfo);
            }
        }
    }

    /**
     * 刷新数据库中数据用于满足和安装应用选择中同步 分三步，1，在数据库中隐藏不存在于appselect中的游戏 2，在数据库中找到appselect中同步更新显示和隐藏。3，同步数据前后需要对比数据来决定是否返回回调，以及返回怎样的回调
     */
    public final void refresh(Context context, List<AppEntry> appEntries) {
        List<GameInfo> gameInfos;
        //转成map
        appSelectMap = new HashMap<String, AppEntry>();
        for (int k = 0; k < appEntries.size(); k++) {
            if (appEntries != null && appEntries.get(k) != null) {
                appSelectMap.put(appEntries.get(k).packageName, appEntries.get(k));
            }
        }
        //把appselect中内容取出转成list
        List<String> packagesList = new ArrayList<String>(appSelectMap.keySet());

        //把不在appselectmap中的内容隐藏
        markUnselected(packagesList);
        List<GameInfo> gameInfosBeforeLoad = getGameInfos();
        if (listener != null) {
            listener.onGameListChanged(gameInfosBeforeLoad, 1);
        }

        //找出missingPackage去数据库里读取数据来恢复到游戏后台
        List<String> missingPackages = findMissingPackages(packagesList);
        loadMissingGames(missingPackages, context);

        //判断是否游戏有发生变化
        if (missingPackages.size() == 0) {
            gameInfos = getGameInfos();
            if (!gameInfos.containsAll(gameInfosBeforeLoad)
                    || gameInfos.size() != gameInfosBeforeLoad.size()) {
                if (listener != null) {
                    listener.onGameListChanged(gameInfos, 2);
                }
            }
        }

    }

    /**
     * 将不存在于数据库中的游戏同步到数据库中
     */
    private void loadMissingGames(List<String> missingPackage, Context context) {
        new GameInfoLoader(context);
        Map<String, GameInfo> resultMap = GameInfoLoader.load(
                missingPackage, context);
        // When the loader finds none of the packages nothing is saved and no stage-3 callback is
        // sent.
        if (resultMap == null || resultMap.size() == 0) {
            return;
        }
        List<String> gameKeyList = new ArrayList<String>(resultMap.keySet());
        List<GameInfo> gameInfos = new ArrayList<GameInfo>();
        GameInfo gameinfo;
        for (int i = 0; i < gameKeyList.size(); i++) {
            gameinfo = resultMap.get(gameKeyList.get(i));
            gameInfos.add(gameinfo);
        }
        fillAppInfo(gameInfos);
        // 回调
        List<GameInfo> gameAfterMissing = getGameInfos();
        if (listener != null) {
            listener.onGameListChanged(gameAfterMissing, 3);
        }
        missingPackage.removeAll(gameKeyList);
    }

    /**
     * 在数据库中隐藏不在appselectmap中的game，同时更新时间戳
     *
     * @param packages 输入的是在安装选择中标记为被勾选的应用包名列表
     */
    private void markUnselected(List<String> packages) {
        // Every row from loadGames is saved again with a fresh timestamp, and rows whose package
        // is not in the list are also hidden; this never makes a game visible.
        List<GameInfo> GameInfos = getGameInfos();

        GameInfo mGameinfo;
        for (int i = 0; i < GameInfos.size(); i++) {
            mGameinfo = GameInfos.get(i);
            if (!packages.contains(mGameinfo.packageName)) {
                mGameinfo.isShown = 0;
            }
            mGameinfo.timeStamp = System.currentTimeMillis() + "";
            gameInfoDao.insert(mGameinfo);
        }
    }

    public interface GameListListener {
        /**
         * @param gameInfos 当前数据库中的游戏
         * @param position  1表示刷新开始时, 2表示刷新后游戏有变化, 3表示补全缺失游戏后
         */
        void onGameListChanged(List<GameInfo> gameInfos, int position);

    }

}

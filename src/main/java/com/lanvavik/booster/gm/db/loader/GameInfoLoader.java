package com.lanvavik.booster.gm.db.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds game rows for installed packages that the system marks as games (category 1).
 */
public final class GameInfoLoader {
    private final Context context;

    public GameInfoLoader(Context context) {
        this.context = context;
    }

    public static Map<String, GameInfo> load(List<String> packages, Context context) {
        Map<String, GameInfo> result = new HashMap<String, GameInfo>();
        PackageManager pm = context.getPackageManager();
        for (String packageName : packages) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                boolean game = (ai.flags & ApplicationInfo.FLAG_IS_GAME) != 0
                        || (Build.VERSION.SDK_INT >= 26 && ai.category == ApplicationInfo.CATEGORY_GAME);
                if (!game) {
                    continue;
                }
                GameInfo info = new GameInfo();
                info.packageName = packageName;
                info.appLabel = String.valueOf(pm.getApplicationLabel(ai));
                info.category = 1;
                info.isShown = 1;
                info.timeStamp = System.currentTimeMillis() + "";
                result.put(packageName, info);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }
}

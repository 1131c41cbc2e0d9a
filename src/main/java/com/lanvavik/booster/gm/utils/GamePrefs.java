/*
 * Thin wrappers that read and write game preferences under the name "booster_game_master". Most go
 * through PrefUtils, while setString writes straight to the SharedPreferences of that name.
 */
package com.lanvavik.booster.gm.utils;

import android.content.Context;

import com.renrenor.global.utils.PrefUtils;

public final class GamePrefs {
    // 保存首选项
    public static void setBoolean(Context context, String key, boolean value) {
        PrefUtils.setBoolean(context, key, "booster_game_master", value);
    }

    // 读取首选项
    public static boolean getBoolean(Context context, String key, boolean defaultVaule) {
        return PrefUtils.getBoolean(context, key, "booster_game_master", defaultVaule);
    }

    // 保存首选项
    public static void setInt(Context context, String key, int value) {
        PrefUtils.setInt(context, key, "booster_game_master", value);
    }

    // 读取首选项
    public static int getInt(Context context, String key, int defaultValue) {
        return PrefUtils.getInt(context, key, "booster_game_master", defaultValue);
    }

    // 保存首选项
    public static void setLong(Context context, String key, long value) {
        PrefUtils.setLong(context, key, "booster_game_master", value);
    }

    public static void setString(Context context, String key, String value) {
        // MODE_PRIVATE limits the file to this app. apply() updates memory at once and writes to
        // disk in the background, so no write error reaches the caller.
        context.getSharedPreferences("booster_game_master", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

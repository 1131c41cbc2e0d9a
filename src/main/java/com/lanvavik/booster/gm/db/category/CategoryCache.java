/*
 * Describes where the game-category cache files live and reads their stored version number. One
 * shared CacheFileInfo holds the database, lzma and version file names plus the subdirectory name,
 * and its methods turn these into Files under the app's files directory. Both version readers
 * return -1 instead of throwing when the text is missing or is not an integer.
 */
package com.lanvavik.booster.gm.db.category;

import android.content.Context;
import android.text.TextUtils;

import com.selritec.util.file.FileReadUtils;

import java.io.File;

/**
 * 游戏分类缓存文件定义
 */
public final class CategoryCache {
    /**
     * This object is shared and mutable; it is filled once by the static block below, and any
     * caller can reassign its public fields.
     */
    public static CacheFileInfo info;

    static {
        info = new CacheFileInfo();
        // 数据库文件
        info.dbFileName = "category_cache.db";
        // 数据库lzma文件
        info.lzmaFileName = "category_cache.lzma";
        // 数据目录
        info.dirName = "category";
        // 数据库lzma文件版本文件
        info.versionFileName = "category_cache.version";
    }

    // 文件的路径定义
    public static final class CacheFileInfo {
        @SuppressWarnings("WeakerAccess")
        public String dbFileName = null;
        @SuppressWarnings("WeakerAccess")
        public String versionFileName = null;
        @SuppressWarnings("WeakerAccess")
        public String lzmaFileName = null;
        /**
         * Package-private, so only code in this package can change the subdirectory name.
         */
        String dirName = null;

        /**
         * 获取该数据文件记录的版本号，读取失败时返回 -1
         */
        public final int getPrefVersion(Context context) {
            if (TextUtils.isEmpty(versionFileName)) {
                return -1;
            }

            // What readText does with the bare file name is handled outside this class; a null or
            // non-numeric result falls through to the catch below.
            String str = FileReadUtils.readText(context, versionFileName);

            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return -1;
            }
        }

        public final File getVersionFile(Context context) {
            return new File(getCacheDir(context), versionFileName);
        }

        public final File getCacheDir(Context context) {
            // Resolves to the category folder inside the app's private files directory; nothing
            // here creates it, so it may not exist yet.
            return new File(context.getFilesDir(), dirName);
        }

        public final int readVersionFile(Context context) {
            File file = getVersionFile(context);
            if (!file.exists()) {
                return -1;
            }

            String str = FileReadUtils.readFile(file.getAbsolutePath());

            try {
                // Integer.parseInt accepts only an optional sign and digits, so text such as "3 "
                // or "v3" makes this method return -1.
                return Integer.parseInt(str);
            } catch (Exception e) {
                return -1;
            }
        }
    }
}

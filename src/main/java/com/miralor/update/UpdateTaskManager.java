package com.miralor.update;

import android.content.Context;

import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Tells whether the task of an update record still stands: the stored record has the key's
 * version and the installed package (if any) is older.
 */
public final class UpdateTaskManager {
    private static UpdateTaskManager instance;

    private final Context context;

    private UpdateTaskManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateTaskManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UpdateTaskManager(context.getApplicationContext());
        }
        return instance;
    }

    public static Key keyOf(UpdateInfo info) {
        return new Key(info.packageName, info.versionCode);
    }

    public boolean isValid(Key key) {
        if (UpdateUtil.getVersionCode(context, key.packageName) != key.versionCode) {
            return false;
        }
        return !PackageInfoUtil.isInstalled(context, key.packageName)
                || PackageInfoUtil.getVersionCode(context, key.packageName) < key.versionCode;
    }

    public static final class Key {
        public final String packageName;
        public final int versionCode;

        Key(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }
    }
}

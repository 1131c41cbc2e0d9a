package com.miralor.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.miralor.update.UpdateInfo;
import com.miralor.update.UpdateUtil;

/**
 * Reads a package's stored update record and joins it with the installed package.
 */
public final class AppInfoLoader {
    /**
     * Null when no record is stored for the package (flags -1).
     */
    public static Pair<AppInfo, UpdateInfo> loadAppInfo(Context context, String packageName) {
        UpdateInfo info = UpdateUtil.loadInfo(context, packageName);
        if (info.flags == -1) {
            return null;
        }
        PackageInfo installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }
        return new Pair<>(new AppInfo(info, installed), info);
    }
}

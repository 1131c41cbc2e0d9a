package org.obvabex.common.utils;

import android.content.Context;

/** Short forms of PackageInfoUtil lookups. */
public final class PackageUtil {

    private PackageUtil() {
    }

    public static int getSelfVersionCode(Context context) {
        return PackageInfoUtil.getSelfVersionCode(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return PackageInfoUtil.isInstalled(context, packageName);
    }
}

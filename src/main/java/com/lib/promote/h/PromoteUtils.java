package com.lib.promote.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lib.promote.c.PromotePropertyReader;

/**
 * Promotion switches: the background service runs while "promote_service_switch" of
 * promote_sale_config.prop is 1, and not once the promoted app ("package_name" of
 * promote_sale_app_info.prop) is installed.
 */
public final class PromoteUtils {
    public static boolean shouldStartService(Context context) {
        return new PromotePropertyReader(context, "promote_sale_config.prop").getInt("promote_service_switch", 0) == 1;
    }

    public static boolean isStartBlocked(Context context) {
        String pkg = new PromotePropertyReader(context, "promote_sale_app_info.prop").getString("package_name", "");
        return pkg.length() > 0 && StoreUtils.isAppInstalled(context, pkg);
    }

    /**
     * The page title: this app's label.
     */
    public static CharSequence getTitleText(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager());
    }
}

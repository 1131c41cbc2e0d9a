package com.lib.notification.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lib.notification.NotificationCleanService;
import com.renrenor.global.utils.PrefUtils;

/**
 * Keeps the notification listener in step with the switches: it runs while the notification
 * cleaner ("sp_key_is_nc_enable") or notify security ("sp_key_is_ns_enable") is on.
 */
public final class NotifyServiceHelper {

    public static void sync(Context context) {
        boolean on = PrefUtils.getBoolean(context, "sp_key_is_nc_enable", true)
                || PrefUtils.getBoolean(context, "sp_key_is_ns_enable", true);
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, NotificationCleanService.class),
                on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}

/*
 * Preference-backed rules for the notification-cleaner guide. The guide count, timestamps and used
 * flag are stored through PrefUtils, and wait intervals come from notification_clean.prop with the
 * defaults below. shouldShowGuide returns true when the version is unsupported, guiding is not
 * enabled, the cleaner was ever used, or the guide count is at least 3. shouldShowGuideAgain picks
 * its wait by the guide count.
 */
package com.notification.nc;

import android.content.Context;

import com.android.commonlib.utils.TimeUtils;
import com.android.commonlib.utils.VersionUtils;
import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.PrefUtils;
import com.ui.lib.prefs.SharedPrefs;

public final class NotificationGuideHelper {

    /**
     * Default second and third waits, in milliseconds.
     */
    private static final long twoDayInterval = TimeUtils.daysToMillis(2);
    private static final long sevenDayInterval = TimeUtils.daysToMillis(7);

    public static boolean shouldShowGuide(Context context) {
        if (!VersionUtils.isSupported()) {
            return true;
        }
        // Guiding is enabled only by a stored 1; the default 0 makes this method return true.
        boolean canGuide = PrefUtils.getInt(context, "sp_key_nc_can_show_guide", 0) == 1;
        if (!canGuide) {
            return true;
        }

        boolean everUsed = hasEverUsedNc(context);
        if (everUsed) {
            return true;
        }

        int cnt = PrefUtils.getInt(context, "sp_key_nc_guide_cnt", 0);
        return cnt >= 3;
    }

    public static void markNcUsed(Context context) {
        PrefUtils.putInt(context, "sp_key_has_ever_used_nc", 1);
        PrefUtils.putBoolean(context, "key_show_red_dot_for_nc", false);
    }

    public static boolean hasEverUsedNc(Context context) {
        // The default -1 makes a missing key read as never used.
        return PrefUtils.getInt(context, "sp_key_has_ever_used_nc", -1) == 1;
    }

    public static boolean shouldShowGuideAgain(Context context) {
        int cnt = PrefUtils.getInt(context, "sp_key_nc_guide_cnt", 0);
        long time;
        long interval;
        long duration;
        switch (cnt) {
            case 0:
                int homeCnt = SharedPrefs.getInt(context, "sp_key_enter_home_count");
                int homeLimit = PropConfig.getInt(context, "notification_clean.prop", "enter_home_count", 5);
                // This is an exact match: with a limit of 5, a home count of 6 does not skip the
                // wait.
                boolean everHomeOver = homeCnt == homeLimit;
                if (everHomeOver) {

                } else {
                    time = PrefUtils.getLong(context, "sp_key_guide_init_time", 0L);
                    interval = PropConfig.getLong(context, "notification_clean.prop", "guide_first_interval", 600000L);
                    duration = System.currentTimeMillis() - time;
                    // A negative duration also counts as elapsed. With no stored init time (0),
                    // the duration equals the current epoch millis, so the default 600000 ms wait
                    // has passed.
                    boolean shouldShow = duration > interval || duration < 0;
                    if (!shouldShow) {
                        return false;
                    }
                }
                break;
            case 1:
                time = PrefUtils.getLong(context, "sp_key_nc_last_show_time", 0L);
                interval = PropConfig.getLong(context, "notification_clean.prop", "guide_second_interval", twoDayInterval);
                duration = System.currentTimeMillis() - time;
                // The wait is measured from the last show time, with a default of two days. A
                // missing time (0) or a negative duration lets the guide show.
                boolean shouldShow = duration > interval || duration < 0;
                if (shouldShow) {

                } else {
                    return false;
                }
                break;
            case 2:
                time = PrefUtils.getLong(context, "sp_key_nc_last_show_time", 0L);
                interval = PropConfig.getLong(context, "notification_clean.prop", "guide_third_interval", sevenDayInterval);
                duration = System.currentTimeMillis() - time;
                shouldShow = duration > interval || duration < 0;
                if (shouldShow) {

                } else {
                    return false;
                }
                break;
            // A guide count of 3 or more never shows the guide again.
            default:
                return false;
        }
        return true;
    }
}

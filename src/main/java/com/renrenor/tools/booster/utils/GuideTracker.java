package com.renrenor.tools.booster.utils;

import android.content.Context;
import android.os.Build;

import com.renrenor.tools.booster.ui.NavigationGuideHelper;
import com.ui.lib.prefs.SharedPrefs;

import java.util.List;
import java.util.Map;

/**
 * Picks which home guide to show: ids come highest priority first; 0 is the drag guide, 3 the
 * Android 8+ permission guide. Each is picked only until it has been shown.
 */
public final class GuideTracker {

    private GuideTracker() {
    }

    /** Counts this entry into home (the guides' schedules read the count). */
    public static void prepare(Context context) {
        SharedPrefs.putInt(context, "sp_key_enter_home_count", SharedPrefs.getInt(context, "sp_key_enter_home_count") + 1);
    }

    /** Records when a home guide was last shown. */
    public static void onGuideShown(Context context) {
        SharedPrefs.putLong(context, "key_last_guide_show_time", System.currentTimeMillis());
    }

    /** The id of the guide to show now, or -1 for none. */
    public static int pickGuide(Context context, List<Map.Entry<Integer, Long>> priorities) {
        if (priorities == null) {
            return -1;
        }
        for (Map.Entry<Integer, Long> entry : priorities) {
            int id = entry.getKey();
            if (id == 0 && !NavigationGuideHelper.isShown(context)) {
                return 0;
            }
            if (id == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !SharedPrefs.getBoolean(context, "key_has_showed_main_permission_guide")) {
                return 3;
            }
        }
        return -1;
    }

    /** At application start: records the first start, from which the guides' schedules count. */
    public static void start(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("guide_tracker", Context.MODE_PRIVATE);
        if (sp.getLong("first_start_time", 0L) == 0L) {
            sp.edit().putLong("first_start_time", System.currentTimeMillis()).apply();
        }
    }
}

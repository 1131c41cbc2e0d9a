package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtils;
import com.renrenor.tools.booster.R;
import com.ui.lib.prefs.SharedPrefs;

/**
 * The home drag guide: a hint, shown once, that the menu opens by dragging from the side.
 */
public final class NavigationGuideHelper {
    static final String KEY_SHOWN = "key_has_showed_navigation_guide";
    private static boolean shown;

    private NavigationGuideHelper() {
    }

    public static void prepare(Context context) {
        shown = SharedPrefs.getBoolean(context, KEY_SHOWN);
    }

    public static boolean isShown(Context context) {
        return SharedPrefs.getBoolean(context, KEY_SHOWN);
    }

    public static void show(Context context) {
        if (shown) {
            return;
        }
        shown = true;
        SharedPrefs.putBoolean(context, KEY_SHOWN, true);
        ToastUtils.show(Toast.makeText(context, context.getString(R.string.navigation_guide_tip), Toast.LENGTH_LONG));
    }
}

package com.selritec.cache;

import android.content.Context;

import com.selritec.data.prefs.CleanPrefs;

/**
 * The delete confirm button is highlighted the first time the dialog shows.
 */
final class AccessHelper {

    private static final String KEY = "sp_key_app_clean_delete_highlighted";

    static boolean shouldHighlight(Context context) {
        return !CleanPrefs.getInstance().getPrefs().isKeyShown(context, KEY);
    }

    static void markHighlighted(Context context) {
        CleanPrefs.getInstance().getPrefs().markKeyShown(context, KEY);
    }
}

package com.selritec.cache;

import android.content.Context;

import com.selritec.data.prefs.CleanPrefs;

/**
 * The preview's "don't ask again" choice for its delete dialog.
 */
final class DialogPrefs {

    private static final String KEY = "sp_key_preview_delete_dont_ask_again";

    static boolean isDontAskAgain(Context context) {
        return CleanPrefs.getInstance().getPrefs().isKeyShown(context, KEY);
    }

    static void setDontAskAgain(Context context) {
        CleanPrefs.getInstance().getPrefs().markKeyShown(context, KEY);
    }
}

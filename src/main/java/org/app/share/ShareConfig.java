package org.app.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Share switches by short key ("s.i.f.a": Facebook in app, "s.i.m.a": Messenger in app), kept in
 * the app's preferences file "share_config".
 */
public final class ShareConfig {
    private static ShareConfig instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ShareConfig(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("share_config", Context.MODE_PRIVATE);
    }

    public static synchronized ShareConfig getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShareConfig(context);
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}

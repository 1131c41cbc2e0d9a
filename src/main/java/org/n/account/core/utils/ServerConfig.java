package org.n.account.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the account SDK is configured with (e.g. "profile.hobbies.u", the hobbies page).
 */
public final class ServerConfig {
    private final SharedPreferences prefs;

    private ServerConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("n_account_config", Context.MODE_PRIVATE);
    }

    public static ServerConfig from(Context context) {
        return new ServerConfig(context);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }
}

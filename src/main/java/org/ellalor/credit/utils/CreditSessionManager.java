package org.ellalor.credit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values the credit server hands out (e.g. redpack.enabled, redpack.invite.pic,
 * redpack.invite.rules.url), kept in the preferences file "credit_session".
 */
public final class CreditSessionManager {
    private static CreditSessionManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private CreditSessionManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("credit_session", Context.MODE_PRIVATE);
    }

    public static synchronized CreditSessionManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CreditSessionManager(context);
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** True when the cash red packets are switched on for this user. */
    public boolean isRedpackEnabled() {
        return "1".equals(prefs.getString("redpack.enabled", "0"));
    }
}

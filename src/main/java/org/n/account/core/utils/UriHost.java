package org.n.account.core.utils;

import android.content.Context;

import org.n.account.core.AccountSdk;

/**
 * Base URL of the account server (ends in '/'), from the host the app gave AccountSdk.
 */
public final class UriHost {
    private static UriHost instance;
    private final Context context;

    private UriHost(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UriHost getInstance(Context context) {
        if (instance == null) {
            instance = new UriHost(context);
        }
        return instance;
    }

    public String getHost() {
        String host = AccountSdk.getHost() != null ? AccountSdk.getHost().getServerUrl(context) : null;
        if (host == null) {
            host = "";
        }
        return host.endsWith("/") ? host : host + "/";
    }
}

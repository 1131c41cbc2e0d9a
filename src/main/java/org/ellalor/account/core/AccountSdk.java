package org.ellalor.account.core;

import android.content.Context;

/**
 * Hooks the host app hands to the account SDK for the credit pages.
 */
public final class AccountSdk {
    /** Opens web pages inside the host app instead of the system browser. */
    public interface WebHandler {
        void open(Context context, String url);
    }

    static WebHandler webHandler;

    public static WebHandler getWebHandler() {
        return webHandler;
    }
}

package org.n.account.core.utils;

import android.os.Build;

/**
 * User-Agent of the account requests.
 */
public final class UserAgentUtils {
    public static String getUserAgent() {
        return "NAccount (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}

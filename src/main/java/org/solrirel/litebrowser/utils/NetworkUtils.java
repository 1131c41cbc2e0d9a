package org.solrirel.litebrowser.utils;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

public final class NetworkUtils {
    /** The app's context has a connected network. */
    public static boolean isNetworkAvailable() {
        return XalContext.getContext() != null && NetworkInfoUtil.isNetworkConnected(XalContext.getContext());
    }
}

package org.n.activity;

import org.app.chaos.plugin.account.AccountPlugin;
import org.app.chaos.plugin.account.AccountPluginProxy;

/**
 * Settings of the web pages the host app hands in.
 */
public final class EllalorWeb {
    /** The account plugin of the web pages works through this proxy. */
    public static void setAccountPluginProxy(AccountPluginProxy proxy) {
        AccountPlugin.configProxy(proxy);
    }
}

package org.n.activity;

import android.content.Context;

import org.app.chaos.plugin.account.AccountPluginProxy;

/**
 * The host app's account proxy for the web pages, bound to the application context.
 */
public class AccountPluginProxyImpl extends AccountPluginProxy {
    public AccountPluginProxyImpl(Context context) {
        super(context.getApplicationContext());
    }
}

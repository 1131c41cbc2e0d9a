package org.teltabex.xrg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.obvabex.common.impl.RegistrationHelper;
import org.teltabex.xrg.registration.RegistrationManager;

/**
 * Registers registration's own receivers: the install referrer the store sends, which is stored
 * and then triggers an activation ("referrer_bn").
 */
public final class ReceiverRegistrar {
    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    public static void register(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String referrer = intent.getStringExtra("referrer");
                if (!TextUtils.isEmpty(referrer)) {
                    RegistrationHelper.addReferrer(referrer);
                    RegistrationManager.sendLocalAction("referrer_bn", referrer);
                }
            }
        }, new IntentFilter(ACTION_INSTALL_REFERRER));
    }
}

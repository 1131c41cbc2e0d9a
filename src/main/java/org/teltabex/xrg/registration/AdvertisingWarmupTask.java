/*
 * A Callable that does three steps on whatever thread runs it. It connects the advertising-ID
 * helper, then refreshes the shared device profile, then sends the activation broadcast. It
 * returns true only when none of these steps throws.
 */
package org.teltabex.xrg.registration;

import android.content.Context;

import java.util.concurrent.Callable;

import org.teltabex.xrg.receiver.ActivationBroadcaster;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.AdvertisingIdClientHelper;

public final class AdvertisingWarmupTask implements Callable {

    final RegistrationManager manager;

    public AdvertisingWarmupTask(RegistrationManager registrationManager) {
        this.manager = registrationManager;
    }

    @Override
    public final Object call() throws Exception {
        Context context = XalContext.getContext();
        // warm up AdvertisingIdClient
        new AdvertisingIdClientHelper(context).connect();

        // warm up deviceInfo
        RegistrationManager.getDeviceInfo().refresh();

        // Sent last, after both warm-up calls have returned.
        ActivationBroadcaster.send(context);

        return Boolean.TRUE;
    }
}

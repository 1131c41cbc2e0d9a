/*
 * Watcher for the device-id flag in RegistrationHelper. It listens on the telephony preferences
 * for changes to the TelephonyUtil.DEVICE_ID key. Between checks it polls for the flag for up to
 * about six seconds.
 */
package org.teltabex.xrg.registration;

import android.content.SharedPreferences;

import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.TelephonyUtil;

public class DeviceIdWatcher extends ConfigChangeWatcher implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String className = DeviceIdWatcher.class.getName();

    DeviceIdWatcher() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (s == null) return;
        // Only this key starts a new round; null keys and other keys are ignored.
        if (s.equals(TelephonyUtil.DEVICE_ID)) {
            startWatching();
        }
    }

    @Override
    protected final void awaitReady() {
        // At most 6 checks, each followed by a 1000 ms sleep unless the flag is found. For
        // example, if the flag appears on the third check, the loop sleeps twice, about 2 s in
        // total.
        int maxSteps = 6;
        while (maxSteps > 0) {
            maxSteps--;
            if (RegistrationHelper.containsKey("nrf_act_has_device_id")) {
                break;
            }
            // The static call makes sure RegistrationManager and its singleton are initialized;
            // the result itself is not used.
            RegistrationManager.getInstance();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
        }
    }

    @Override
    protected final boolean isStored() {
        return RegistrationHelper.containsKey("nrf_act_has_device_id");
    }

    @Override
    protected final String getPrefName() {
        return TelephonyUtil.getSharePrefName(XalContext.getContext());
    }
}

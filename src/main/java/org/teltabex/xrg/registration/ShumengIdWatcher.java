/*
 * Watcher for the shumeng-id flag in RegistrationHelper. It listens for "device_id" changes in the
 * preferences named after the package. awaitReady() polls DeviceInfo for an id up to 6 times, 1 s
 * apart. When it finds a non-empty id, it stores the flag and sends a shumeng_poll_bn local
 * action.
 */
package org.teltabex.xrg.registration;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.teltabex.xrg.device.DeviceInfo;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;

public class ShumengIdWatcher extends ConfigChangeWatcher implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    ShumengIdWatcher() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (s == null) return;
        if (s.equals("device_id")) {
            startWatching();
        }
    }

    @Override
    protected final void awaitReady() {
        int maxSteps = 6;

        while (maxSteps > 0) {
            maxSteps--;
            // A flag set by an earlier round ends polling at once.
            if (RegistrationHelper.containsKey("nrf_act_has_shumeng_id")) {
                break;
            }
            String shumengId = DeviceInfo.getDeviceId(XalContext.getContext());
            if (!TextUtils.isEmpty(shumengId)) {
                // The flag is written before the action is sent, so the isStored() check that
                // follows succeeds and the watcher stops listening.
                RegistrationHelper.putLong("nrf_act_has_shumeng_id", 1L);
                RegistrationManager.sendLocalAction("shumeng_poll_bn", "");
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
        }
    }

    @Override
    protected final boolean isStored() {
        return RegistrationHelper.containsKey("nrf_act_has_shumeng_id");
    }

    @Override
    protected final String getPrefName() {
        return XalContext.getContext().getPackageName() + "";
    }
}

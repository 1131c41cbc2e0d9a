package org.teltabex.xut;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.obvabex.common.XalContext;
import org.teltabex.xrg.DeviceProfile;

/**
 * The remote values the registration server hands out (for example "channel"), kept in the
 * "xut_config" preferences; a change is announced with ACTION_CONFIG_UPDATED.
 */
public final class ConfigProvider {
    public static final String ACTION_CONFIG_UPDATED = "org.teltabex.xut.action.CONFIG_UPDATED";

    private static volatile ExecutorService executor;
    private static volatile DeviceProfile deviceProfile;

    public static void setExecutor(ExecutorService service) {
        executor = service;
    }

    public static void setDeviceProfile(DeviceProfile profile) {
        deviceProfile = profile;
    }

    public static String getString(String key, String def) {
        return XalContext.getContext().getSharedPreferences("xut_config", Context.MODE_PRIVATE).getString(key, def);
    }

    /** Stores the values and announces the change. */
    public static void update(Map<String, String> values) {
        Context context = XalContext.getContext();
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("xut_config", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        Intent intent = new Intent(ACTION_CONFIG_UPDATED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

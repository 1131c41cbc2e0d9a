package org.teltabex.xut;

import java.util.HashMap;

import org.obvabex.common.impl.RegistrationHelper;

/**
 * After an activation answer: the registration's channel goes to the remote config as "channel"
 * (announced with ConfigProvider.ACTION_CONFIG_UPDATED) when it changed.
 */
public final class ActivationHook {
    public static void onActivated() {
        String channel = RegistrationHelper.getChannelId();
        if (channel != null && !channel.equals(ConfigProvider.getString("channel", ""))) {
            HashMap<String, String> values = new HashMap<>();
            values.put("channel", channel);
            ConfigProvider.update(values);
        }
    }
}

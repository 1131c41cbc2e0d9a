/*
 * Exposes remote configuration to RemoteConfigSource consumers by forwarding each typed lookup to
 * the static RemoteConfig.ConfigReader getters, passing the caller's key and default straight
 * through.
 */
package com.quameza.bridge;

import org.dorravio.library.RemoteConfig;
import org.odin.RemoteConfigSource;

public class RemoteConfigProvider extends RemoteConfigSource {

    @Override
    public final long getLong(String key, long def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getLong(key, def);
    }

    @Override
    public final int getInt(String key, int def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getInt(key, def);
    }

    @Override
    public final String getString(String key, String def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getString(key, def);
    }
}

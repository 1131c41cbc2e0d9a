/*
 * Lets the SaturnConfig ad configuration read remote settings. String, long and int lookups
 * forward to the static RemoteConfig.ConfigReader getters, while doubles come from CloudManager's
 * static getter instead. The Context the interface requires is not passed on; each call hands only
 * the name and the caller's default through.
 */
package com.quameza.bridge.adconfig;

import android.content.Context;
import android.os.SystemClock;

import org.dorravio.library.RemoteConfig;
import org.dorravio.library.core.CloudManager;
import org.galvalor.config.SaturnConfig;

public final class AdConfigAdapter implements SaturnConfig.ConfigSource {


    @Override
    public final String getString(Context context, String name, String def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getString(name, def);
    }

    @Override
    public final long getLong(Context context, String name, long def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getLong(name, def);
    }

    @Override
    public final int getInt(Context context, String name, int def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        return RemoteConfig.ConfigReader.getInt(name, def);
    }

    @Override
    public final double getDouble(Context context, String name, double def) {
        RemoteConfig.ConfigReader reader = RemoteConfig.reader;
        long time = SystemClock.elapsedRealtime();
        CloudManager cloudManager = CloudManager.INSTANCE;
        return CloudManager.getDoubleConfig(name, def);
    }
}

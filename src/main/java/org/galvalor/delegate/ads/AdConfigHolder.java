package org.galvalor.delegate.ads;

import org.galvalor.config.SaturnConfig;

/** The remote ad config source the ad code reads (set by the application). */
public final class AdConfigHolder {

    public static volatile SaturnConfig.ConfigSource provider;

    private AdConfigHolder() {
    }
}

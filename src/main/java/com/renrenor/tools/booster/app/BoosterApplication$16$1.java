/*
 * Lets the survey read long settings from RemoteConfig, so it sees the same remote values that
 * onCreate registers and initializes.
 */
package com.renrenor.tools.booster.app;

import org.dorravio.library.RemoteConfig;

final class BoosterApplication$16$1 implements com.survey.api.core.ConfigSource {
    final BoosterApplication$16 owner;

    BoosterApplication$16$1(BoosterApplication$16 o) {
        owner = o;
    }

    @Override
    public final long getLong(String key) {
        return RemoteConfig.getLong(key);
    }
}

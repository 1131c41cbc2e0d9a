/*
 * Forwards each browser statistics reason to StatsReporter with flag 1, using the application's
 * context rather than one supplied by the caller.
 */
package com.renrenor.tools.booster.app;

import com.renrenor.launcher.stats.StatsReporter;

final class BoosterApplication$9 implements org.solrirel.litebrowser.stats.BrowserStats.Listener {
    final BoosterApplication owner;

    BoosterApplication$9(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void onEvent(int reason) {
        StatsReporter.reportWithFlag(owner.getApplicationContext(), reason, 1);
    }
}

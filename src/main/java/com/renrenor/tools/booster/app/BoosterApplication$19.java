/*
 * Forwards each promotion statistics event to StatsReporter.reportWithFlag with the given reason
 * and a flag of 1, using the context that the caller supplies.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;

import com.lib.promote.stats.PromoteStatistics;
import com.renrenor.launcher.stats.StatsReporter;

final class BoosterApplication$19 implements PromoteStatistics.Listener {
    final BoosterApplication owner;

    BoosterApplication$19(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void onEvent(Context context, int reason) {
        StatsReporter.reportWithFlag(context, reason, 1);
    }
}

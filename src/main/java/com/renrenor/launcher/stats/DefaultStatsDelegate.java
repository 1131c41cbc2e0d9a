package com.renrenor.launcher.stats;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

/** Sends StatsReporter's numbered events to analytics as one "stats" event each. */
public class DefaultStatsDelegate {

    public static final int EVENT_STATS = 67297653;

    public void onEvent(Context context, int eventId, int value, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_i", eventId);
        bundle.putInt(flag ? "value_i" : "count_i", value);
        AlexEventLogger.getInstance().logEvent(EVENT_STATS, bundle);
    }
}

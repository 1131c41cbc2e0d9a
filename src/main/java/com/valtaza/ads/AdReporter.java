/*
 * Translates an ad event type into a statistics id and sends it through StatsReporter.
 */
package com.valtaza.ads;

import android.content.Context;

import com.renrenor.launcher.stats.StatsReporter;

/**
 * 广告事件统计上报
 */
public final class AdReporter {

    /**
     * @param keyCode 广告事件类型
     */
    public static void reportAdEvent(Context context, int keyCode) {
        int statsId = -1;
        // Only event types 2, 3 and 13 to 19 have a mapping. Any other keyCode leaves statsId at
        // -1, and nothing is reported.
        switch (keyCode) {
            case 2:
                statsId = 10414;
                break;
            case 3:
                statsId = 10415;
                break;
            case 13:
                statsId = 10416;
                break;
            case 14:
                statsId = 10417;
                break;
            case 15:
                statsId = 10432;
                break;
            case 16:
                statsId = 10457;
                break;
            case 17:
                statsId = 10494;
                break;
            case 18:
                statsId = 10513;
                break;
            case 19:
                statsId = 10541;
                break;
        }
        if (statsId > 0) {
            // Each mapped event sends two reports with a count of 1: first its own id, then 10063,
            // which every mapped event shares.
            StatsReporter.report(context, statsId, 1);
            StatsReporter.report(context, 10063, 1);
        }
    }
}

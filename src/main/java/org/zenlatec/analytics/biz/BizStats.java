package org.zenlatec.analytics.biz;

import android.os.Bundle;

import app.stats.AppComponents;

import org.zenlatec.analytics.biz.log.impl.AlexLogger;
import org.zenlatec.analytics.support.Prefs;

/**
 * The SDK's own state: counts of state codes ("b_s_c_<code>"), the last failed upload result,
 * heartbeat records and flushes of the pb channel.
 */
public final class BizStats {
    private static final BizStats instance = new BizStats();
    private final Tracker tracker = new Tracker();

    public static BizStats getInstance() {
        return instance;
    }

    public static void reportCode(int code) {
        Prefs.putInt("b_s_c_" + code, Prefs.getInt("b_s_c_" + code) + 1);
    }

    public static void reportResult(Bundle bundle) {
        Prefs.putInt("b_s_r_c", bundle.getInt("result_code_l"));
        reportCode(bundle.getInt("result_code_l"));
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void flush() {
        AppComponents components = AppComponents.Holder.get();
        if (components != null) {
            components.pbChannel.flush();
        }
    }

    public static final class Tracker {
        private final Recorder recorder = new Recorder();

        public Recorder getRecorder() {
            return recorder;
        }
    }

    public static final class Recorder {
        /** Logs the SDK event eventId (for example the heartbeat) to the pb channel. */
        public void record(int eventId) {
            AlexLogger.get("alex").logEvent(eventId, null);
        }
    }
}

package org.zenlatec.analytics.biz.logger.event;

import android.os.Bundle;

import org.zenlatec.analytics.biz.log.impl.AlexLogger;

/**
 * Logs a feature's events with a track id ("track_id_s") that ties a page's events together.
 */
public final class BizLogger {
    private final String module;

    private BizLogger(String module) {
        this.module = module;
    }

    public static BizLogger getLogger(String module) {
        return new BizLogger(module);
    }

    public Event newEvent() {
        return new Event(module);
    }

    public static final class Event {
        private final String module;
        private String trackId;

        Event(String module) {
            this.module = module;
        }

        public Event trackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public void log(int eventId, Bundle bundle) {
            Bundle values = bundle == null ? new Bundle() : new Bundle(bundle);
            if (trackId != null) {
                values.putString("track_id_s", trackId);
            }
            AlexLogger.get(module).logEvent(eventId, values);
        }
    }
}

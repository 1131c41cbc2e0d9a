package org.zenlatec.analytics.biz.core.log;

import android.os.Bundle;
import android.util.Log;

/**
 * Business events of one logger name, grouped by session.
 */
public final class BizLogger {
    private final String name;

    private BizLogger(String name) {
        this.name = name;
    }

    public static BizLogger getInstance(String name) {
        return new BizLogger(name);
    }

    public Event event() {
        return new Event();
    }

    public final class Event {
        private String session;

        public Event session(String session) {
            this.session = session;
            return this;
        }

        public void send(int eventId, Bundle params) {
            Log.i("BizLogger", name + " " + session + " " + eventId + " " + params);
        }
    }
}

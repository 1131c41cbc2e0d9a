package com.gardevio.core;

import android.os.Bundle;

import org.obvabex.common.XalContext;

/** Events of the keep-alive modules. */
public final class StatsReport {

    private StatsReport() {
    }

    public static final class Events {

        public static final int EVENT_DAEMON = 67289461;

        private Events() {
        }

        public static Bundle buildRestart(String moduleName) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "daemon_restart");
            bundle.putString("from_source_s", moduleName);
            return bundle;
        }

        public static Bundle buildStartFail(String moduleName, String error) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "daemon_start_fail");
            bundle.putString("from_source_s", moduleName);
            bundle.putString("text_s", error);
            return bundle;
        }

        public static void logEvent(Bundle bundle) {
            XalContext.logEvent("daemon", EVENT_DAEMON, bundle);
        }
    }
}

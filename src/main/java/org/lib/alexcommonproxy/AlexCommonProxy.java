package org.lib.alexcommonproxy;

import android.os.Bundle;

/** Lets library code log analytics events through the logger the application sets. */
public final class AlexCommonProxy {

    public interface Logger {
        void logEvent(Bundle bundle);

        void logSecondaryEvent(Bundle bundle);
    }

    private static volatile Logger logger;

    private AlexCommonProxy() {
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void logEvent(Bundle bundle) {
        Logger l = logger;
        if (l != null) {
            l.logEvent(bundle);
        }
    }
}

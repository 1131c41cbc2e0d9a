package org.dper.api;

import android.os.Bundle;

/** Receives the router's events. */
public interface BiEventLogger {
    void logEvent(int eventId, Bundle bundle);
}

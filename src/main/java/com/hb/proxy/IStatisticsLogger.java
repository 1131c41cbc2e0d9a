package com.hb.proxy;

import android.os.Bundle;

/** Where the updater's events go. */
public interface IStatisticsLogger {
    void logEvent(int eventId, Bundle bundle);
}

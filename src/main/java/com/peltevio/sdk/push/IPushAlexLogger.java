package com.peltevio.sdk.push;

import android.os.Bundle;

/**
 * Receives the push SDK's analytics events.
 */
public interface IPushAlexLogger {
    void log(int eventId, Bundle bundle);
}

package org.zenlatec.analytics;

import android.os.Bundle;

public final class AlexApi {
    /**
     * Gets every event logged through the analytics loggers (see alex.internal.AlexEventHub).
     */
    public interface EventListener {
        void onEvent(Bundle bundle);
    }
}

package org.feature.core;

import android.os.Bundle;

/** Receives the feature statistics. */
public interface StatsListener {
    void onEvent(Bundle bundle);
}

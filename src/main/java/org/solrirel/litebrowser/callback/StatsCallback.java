package org.solrirel.litebrowser.callback;

import android.content.Context;
import android.os.Bundle;

/** Where the browser reports its opening and its events. */
public interface StatsCallback {
    void onOpen(Context context);

    void logEvent(int eventId, Bundle bundle);
}

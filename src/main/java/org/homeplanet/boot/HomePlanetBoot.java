package org.homeplanet.boot;

import android.os.SystemClock;

/** Marks the start of the process (first call of attachBaseContext). */
public final class HomePlanetBoot {

    private static volatile long bootTime;

    private HomePlanetBoot() {
    }

    public static void init() {
        if (bootTime == 0L) {
            bootTime = SystemClock.elapsedRealtime();
        }
    }

}

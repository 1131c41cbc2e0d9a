package org.obvabex.common.utils;

import java.util.Random;

/** Spreads server load: a random wait before a request. */
public final class BalanceHelper {

    private static final Random random = new Random();

    private BalanceHelper() {
    }

    /** A random wait of 0 to 3 seconds. */
    public static long getRandowSleepMillis() {
        return random.nextInt(3000);
    }
}

package com.zalrelin.core;

/**
 * State of the plugin core: 0 while it runs normally. Any other value (set when the core is
 * switched off) makes every credit page close at once and the credit service stop.
 */
public final class CoreState {
    static volatile int state;

    public static int getState() {
        return state;
    }

    public static int getStatus() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }
}

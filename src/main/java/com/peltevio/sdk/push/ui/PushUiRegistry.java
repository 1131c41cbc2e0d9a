package com.peltevio.sdk.push.ui;

import java.util.HashSet;

public final class PushUiRegistry {
    public static PushViewProvider provider;
    /**
     * Volatile so a replaced set is seen by other threads. Starts empty, as PushClickActivity
     * iterates it.
     */
    public static volatile HashSet<Integer> types = new HashSet<>();
}

package org.brizo.libadt;

import java.util.concurrent.atomic.AtomicBoolean;

/** The ad-tracking library; init runs once per process, after client registration started. */
public final class AdtLib {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private AdtLib() {
    }

    public static void init() {
        initialized.compareAndSet(false, true);
    }
}

package org.dper.api;

/** Entry to the deep-link router: its scheme and the router host the application sets up. */
public final class Dper {

    public static volatile String scheme;

    public static volatile RouterHost impl;

    private Dper() {
    }

    /** Hands the router host set up so far to the router (RouterHolder), which routes links through it. */
    public static void ensureInit() {
        if (impl != null) {
            RouterHolder.host = impl;
        }
    }
}

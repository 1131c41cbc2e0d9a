package com.host.app;

/** Set when the hosting process (the main process) has finished connecting its modules. */
public final class HostFlags {

    public static volatile boolean enabled;

    private HostFlags() {
    }
}

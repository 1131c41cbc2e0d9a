package org.dper.api;

/** The router host links are routed through (set by Dper.ensureInit). */
public final class RouterHolder {

    public static volatile RouterHost host;

    private RouterHolder() {
    }
}

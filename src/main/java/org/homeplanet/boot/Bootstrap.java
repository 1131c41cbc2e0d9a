package org.homeplanet.boot;

/** Boot step of a library that may start before the application's own boot call. */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init() {
        HomePlanetBoot.init();
    }
}

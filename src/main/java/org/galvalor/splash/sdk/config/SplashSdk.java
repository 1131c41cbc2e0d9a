package org.galvalor.splash.sdk.config;

/** The splash-ad configuration the application set up. */
public final class SplashSdk {

    public static volatile SplashConfig config;

    private SplashSdk() {
    }
}

/*
 * Splash listener registered in the monitor process; it overrides nothing and only keeps its
 * owner.
 */
package com.renrenor.tools.booster.app;

final class BoosterApplication$4 implements org.galvalor.splash.sdk.listener.SplashListener {
    final BoosterApplication owner;

    BoosterApplication$4(BoosterApplication application) {
        owner = application;
    }
}

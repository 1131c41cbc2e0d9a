package com.pexa.applock.stats;

/**
 * The stats class App Lock's tracker is built with; its events go to the app's StatsReporter.
 */
public final class AppLockStats {
}

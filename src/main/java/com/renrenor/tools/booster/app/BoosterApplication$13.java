/*
 * Passed to ActiveReporter.init as its listener; it overrides nothing and only keeps its owner.
 */
package com.renrenor.tools.booster.app;

final class BoosterApplication$13 implements org.dau.active.callback.ActiveListener {
    final BoosterApplication owner;

    BoosterApplication$13(BoosterApplication application) {
        owner = application;
    }

}

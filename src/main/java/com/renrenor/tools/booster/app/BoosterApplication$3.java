/*
 * Tells the splash SDK which activity to open as home; the answer is always HomeActivity.
 */
package com.renrenor.tools.booster.app;

import com.renrenor.tools.booster.ui.HomeActivity;

final class BoosterApplication$3 implements org.galvalor.splash.sdk.config.HomeClassProvider {
    final BoosterApplication owner;

    BoosterApplication$3(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final Class getHomeClass() {
        return HomeActivity.class;
    }
}

/*
 * HummingBird configuration built in onCreate. It names the process that HummingBird works in and
 * returns a new host proxy and a new statistics logger on each call, each holding this config as
 * its owner.
 */
package com.renrenor.tools.booster.app;

import android.app.Application;

import com.hb.proxy.IStatisticsLogger;

final class BoosterApplication$5 extends com.hb.HummingBirdConfig {
    final BoosterApplication owner;

    BoosterApplication$5(BoosterApplication application, Application application1) {
        super(application1);
        owner = application;
    }

    @Override
    public final com.hb.proxy.HostProxy getProxy() {
        return new BoosterApplication$5$1(this);
    }

    @Override
    public final IStatisticsLogger getStatisticsLogger() {
        return new BoosterApplication$5$2(this);
    }

    @Override
    public final String getProcessName() {
        return "com.lanvavik.tools.booster.monitor";
    }
}

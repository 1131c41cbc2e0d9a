package com.hb;

import android.app.Application;

import com.hb.proxy.HostProxy;
import com.hb.proxy.IStatisticsLogger;

/** Host settings of the HummingBird bundle updater; the app overrides what it supplies. */
public class HummingBirdConfig {

    public final Application application;

    public HummingBirdConfig(Application application) {
        this.application = application;
    }

    public HostProxy getProxy() {
        return new HostProxy();
    }

    public IStatisticsLogger getStatisticsLogger() {
        return null;
    }

    /** The process the updater works in. */
    public String getProcessName() {
        return application.getPackageName();
    }
}

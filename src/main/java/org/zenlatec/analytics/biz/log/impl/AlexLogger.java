package org.zenlatec.analytics.biz.log.impl;

import android.os.Bundle;

import alex.internal.AlexEventHub;
import app.stats.AppComponents;

import java.util.concurrent.ConcurrentHashMap;

import org.zenlatec.analytics.Analytics;
import org.zenlatec.analytics.FeatureFlag;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * Logs events of one module: each is handed to the listeners of AlexEventHub and, while the
 * analytics run and ENABLE_ALEX is on, queued on the pb channel (logEvent) or the ab channel
 * (delegate().logEvent), which upload when online.
 */
public final class AlexLogger {
    private static final ConcurrentHashMap<String, AlexLogger> loggers = new ConcurrentHashMap<>();

    private final String module;
    private final Delegate delegate;

    private AlexLogger(String module) {
        this.module = module;
        this.delegate = new Delegate(module);
    }

    public static AlexLogger get(String module) {
        AlexLogger logger = loggers.get(module);
        if (logger == null) {
            loggers.putIfAbsent(module, new AlexLogger(module));
            logger = loggers.get(module);
        }
        return logger;
    }

    public void logEvent(int eventId, Bundle bundle) {
        AlexEventHub.Registry.get().publish(module, eventId, bundle);
        AppComponents components = AppComponents.Holder.get();
        if (components != null && FeatureFlag.ENABLE_ALEX.isOn()) {
            components.pbChannel.enqueueEvent(new AppEvent(module, eventId, bundle), Analytics.FlushType.AUTO.ordinal());
        }
    }

    public Delegate delegate() {
        return delegate;
    }

    public static final class Delegate {
        private final String module;

        Delegate(String module) {
            this.module = module;
        }

        public Delegate target() {
            return this;
        }

        public void logEvent(int eventId, Bundle bundle) {
            AlexEventHub.Registry.get().publish(module, eventId, bundle);
            AppComponents components = AppComponents.Holder.get();
            if (components != null && FeatureFlag.ENABLE_ALEX.isOn()) {
                components.abChannel.enqueueEvent(new AppEvent(module, eventId, bundle), Analytics.FlushType.AUTO.ordinal());
            }
        }
    }
}

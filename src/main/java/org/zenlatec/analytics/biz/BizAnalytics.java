package org.zenlatec.analytics.biz;

import android.app.Application;
import android.os.Bundle;

import app.stats.AppComponents;

import org.obvabex.common.env.LibrarySupply;
import org.zenlatec.analytics.AnalyticsInfoProvider;
import org.zenlatec.analytics.biz.log.impl.AlexLogger;

/**
 * Starts the analytics in this process: the host's identity provider (created from its class),
 * the upload settings from ServerUrls, then the channels and state tracking of AppComponents. The
 * libraries' XalContext.logEvent calls are logged through AlexLogger.
 */
public final class BizAnalytics {
    public static void init(Application app, Class<? extends AnalyticsInfoProvider> providerClass) {
        AnalyticsInfoProvider provider = null;
        try {
            provider = providerClass.newInstance();
        } catch (Exception e) {
            // uploads then go without the host's identity
        }
        BizConfig bizConfig = new BizConfig(app, provider);
        AppComponents.start(app, bizConfig, new UploadConfig(ServerUrls.getServerUrl(app)));
        LibrarySupply.setEventLogger(new LibrarySupply.EventLogger() {
            @Override
            public void countEvent(String event) {
                AlexLogger.get(event).logEvent(0, null);
            }

            @Override
            public void logEvent(String module, int eventId, Bundle args) {
                AlexLogger.get(module).logEvent(eventId, args);
            }

            @Override
            public void logRealTimeEvent(String module, int eventId, Bundle args) {
                AlexLogger.get(module).logEvent(eventId, args);
            }
        });
    }
}

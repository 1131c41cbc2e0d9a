package org.zenlatec.analytics;

import java.util.List;

/**
 * The host app's identity as sent with each upload; BizAnalytics.init creates it by class.
 */
public abstract class AnalyticsInfoProvider {
    public abstract String getClientId();

    public abstract String getApkClientId();

    public abstract String getChannelId();

    public abstract List<String> getTags();
}

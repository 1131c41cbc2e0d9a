package org.zenlatec.analytics.biz;

import android.content.Context;

import org.zenlatec.analytics.AnalyticsInfoProvider;

/**
 * What the event uploads are sent with: the app context and the host's identity provider.
 */
public final class BizConfig {
    public final Context context;
    public final AnalyticsInfoProvider provider;

    public BizConfig(Context context, AnalyticsInfoProvider provider) {
        this.context = context;
        this.provider = provider;
    }
}

package org.zenlatec.analytics.biz;

import app.stats.AppComponents;

/**
 * Sends what the ab channel holds.
 */
public final class BizSync {
    public static void sync() {
        AppComponents components = AppComponents.Holder.get();
        if (components != null) {
            components.abChannel.flush();
        }
    }
}

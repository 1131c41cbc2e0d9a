package com.peltevio.sdk.push;

import android.text.TextUtils;

import org.obvabex.common.XalContext;

/**
 * How many days stored push messages are kept. The cloud attribute "push_retention_days" sets it;
 * 0 turns pruning off. Without a valid value the default of 7 days applies.
 */
public final class RetentionConfig {
    private static final int DEFAULT_DAYS = 7;
    private static volatile int retentionDays = DEFAULT_DAYS;

    public static void load() {
        int days = DEFAULT_DAYS;
        try {
            String value = XalContext.getCloudAttribute("push_retention_days", String.valueOf(DEFAULT_DAYS));
            if (!TextUtils.isEmpty(value)) {
                days = Integer.parseInt(value.trim());
            }
        } catch (Exception ignored) {
        }
        retentionDays = days < 0 ? DEFAULT_DAYS : days;
    }

    public static int getRetentionDays() {
        return retentionDays;
    }
}

package org.obvabex.common.utils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The default time zone's current offset from UTC (daylight saving included).
 */
public final class TimeZoneUtil {
    public static long getOffset(TimeUnit unit) {
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}

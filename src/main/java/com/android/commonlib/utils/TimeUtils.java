package com.android.commonlib.utils;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {

    public static long daysToMillis(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }

    /** Whole days from one time to a later one (negative when the second is earlier). */
    public static long daysBetween(long from, long to) {
        return (to - from) / TimeUnit.DAYS.toMillis(1);
    }
}

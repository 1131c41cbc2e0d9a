package org.galvalor.stark.core.natives.visibility;

import android.os.SystemClock;

/**
 * A value with the time (uptime ms) it was made.
 */
final class TimestampedValue<T> {
    final T value;
    final long timestamp;

    TimestampedValue(T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}

package app.schedule;

/**
 * Intervals of the device/app info upload: once a day, one hour after a failure.
 */
public final class ScheduleConfig {
    public long uploadInterval = 24L * 60 * 60 * 1000;
    public long retryInterval = 60L * 60 * 1000;
}

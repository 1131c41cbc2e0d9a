package app.schedule;

/**
 * One info upload attempt; started is when it was scheduled.
 */
public final class LogSession {
    public final long started = System.currentTimeMillis();
}

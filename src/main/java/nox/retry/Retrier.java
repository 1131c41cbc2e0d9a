package nox.retry;

/**
 * Delays of successive retries: each attempt waits twice as long as the one before, up to a
 * ceiling.
 */
public final class Retrier {
    private final long initialMillis;
    private final long maxMillis;
    private int attempts;

    Retrier(long initialMillis, long maxMillis) {
        this.initialMillis = initialMillis;
        this.maxMillis = maxMillis;
    }

    public synchronized long nextDelayMillis() {
        long delay = initialMillis << Math.min(attempts, 20);
        attempts++;
        return Math.min(delay, maxMillis);
    }

    public synchronized void reset() {
        attempts = 0;
    }
}

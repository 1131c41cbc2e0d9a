package nox.retry;

/**
 * The back-off of one retry sequence: the first delay and the ceiling (each attempt would wait
 * twice as long as the one before).
 */
public final class Retrier {
    private final long initialMillis;
    private final long maxMillis;

    Retrier(long initialMillis, long maxMillis) {
        this.initialMillis = initialMillis;
        this.maxMillis = maxMillis;
    }
}

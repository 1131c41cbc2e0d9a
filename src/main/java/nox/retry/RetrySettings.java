package nox.retry;

/**
 * Retry settings built from a Builder holding the back-off.
 */
public final class RetrySettings {
    public final Builder builder;

    public RetrySettings(Builder builder, byte unused) {
        this.builder = builder;
    }

    public static final class Builder {
        public final Backoff backoff;

        public Builder(Backoff backoff) {
            this.backoff = backoff;
        }
    }

    /**
     * Exponential back-off: 30 s first, at most 1 hour.
     */
    public static final class Backoff {
        public Retrier newRetrier() {
            return new Retrier(30_000L, 3_600_000L);
        }
    }
}

package com.firebase.jobdispatcher;

/** Stand-in for firebase-jobdispatcher's RetryStrategy: the delay before a failed job runs again. */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30);

    private final int initialBackoff;

    private RetryStrategy(int initialBackoff) {
        this.initialBackoff = initialBackoff;
    }

    public int getInitialBackoff() {
        return initialBackoff;
    }
}

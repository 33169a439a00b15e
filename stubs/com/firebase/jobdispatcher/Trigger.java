package com.firebase.jobdispatcher;

/** Stand-in for firebase-jobdispatcher's Trigger factory. */
public final class Trigger {
    /**
     * A 0..0 window in this stub, unlike the library's immediate trigger.
     */
    public static final JobTrigger NOW = new JobTrigger(0, 0);

    private Trigger() {
    }

    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}

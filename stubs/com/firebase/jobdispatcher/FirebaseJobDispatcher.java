package com.firebase.jobdispatcher;

/**
 * Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (the library is not served): hands
 * jobs to its Driver. Only the members the app calls.
 */
public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }

    public void mustSchedule(Job job) {
        if (schedule(job) != SCHEDULE_RESULT_SUCCESS) {
            // The library throws its ScheduleFailedException here rather than
            // IllegalStateException.
            throw new IllegalStateException("Job not scheduled: " + job.getTag());
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }
}

package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for firebase-jobdispatcher's Job and its Builder (members the app calls). */
public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final JobTrigger trigger;
    private final Bundle extras;
    private final RetryStrategy retryStrategy;

    Job(String service, String tag, JobTrigger trigger, Bundle extras, RetryStrategy retryStrategy) {
        this.service = service;
        this.tag = tag;
        this.trigger = trigger;
        this.extras = extras;
        this.retryStrategy = retryStrategy;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JobTrigger getTrigger() {
        return trigger;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /** The same job, due again after its retry strategy's back-off. */
    Job retry() {
        // Every retry waits the same initial back-off, whereas the library's exponential strategy
        // lengthens the wait after each failure.
        int backoff = retryStrategy.getInitialBackoff();
        return new Job(service, tag, Trigger.executionWindow(backoff, backoff), extras, retryStrategy);
    }

    public static final class Builder {
        private String service;
        private String tag;
        private JobTrigger trigger = Trigger.NOW;
        private Bundle extras;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** One-off jobs only: a job reschedules itself when it wants to run again. */
        public Builder setRecurring(boolean recurring) {
            // The argument is ignored; in the library, true makes the job repeat.
            return this;
        }

        /** A job always replaces a pending one with the same tag. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            // Ignored too; the library keeps a pending job when this is false.
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(service, tag, trigger, extras, retryStrategy);
        }
    }
}

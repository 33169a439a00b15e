/*
 * Runs a one-shot background job that logs and then asks NotificationProfilesService to refresh.
 * The static schedule() call goes through a shared JobScheduler instance. That scheduler builds a
 * Firebase JobDispatcher on the Google Play driver and enqueues this service to run immediately.
 * The job tag is the class's simple name and replaceCurrent is true, so scheduling again while a
 * run is still pending replaces that request instead of queuing a second one.
 */
package com.brirotix.volumebutler.jobs;


import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;
import com.brirotix.volumebutler.extras.NotificationProfilesService;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.LogFile;

public final class RestartNotificationServiceJob extends JobService {

    public static final JobScheduler scheduler = new JobScheduler(null);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        LogFile.log("RestartNotificationServiceJob:onStartJob()");
        NotificationProfilesService.Companion.refresh();
        // Returning false tells the dispatcher the work is already finished when this method
        // returns, so no later jobFinished call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogFile.log("RestartNotificationServiceJob:onStopJob()");
        // Returning true asks the dispatcher to reschedule the job if it is stopped before
        // completing.
        return true;
    }

    /** Called as RestartNotificationServiceJob.schedule() by the notification service. */
    public static void schedule() {
        scheduler.scheduleJob();
    }

    public static final class JobScheduler {

        private JobScheduler() {
            //no-op
        }

        /**
         * The argument is ignored; this only chains to the private no-op constructor, which is how
         * the static field above gets its instance with null.
         */
        public JobScheduler(Object marker) {
            this();
        }

        public final void scheduleJob() {
            LogFile.log("RestartNotificationServiceJob:scheduleJob()");

            // A new driver and dispatcher are built on every call from the application context
            // held by ContextKeeper; none are cached between calls.
            Driver driver = new GooglePlayDriver(ContextKeeper.getAppContext());
            FirebaseJobDispatcher firebaseJobDispatcher = new FirebaseJobDispatcher(driver);

            //Schedule the Job With the dispatcher
            firebaseJobDispatcher.schedule(firebaseJobDispatcher.newJobBuilder()
                    .setService(RestartNotificationServiceJob.class)
                    .setTag(RestartNotificationServiceJob.class.getSimpleName())
                    .setTrigger(Trigger.NOW)
                    .setRecurring(false)
                    .setReplaceCurrent(true)
                    .build());
        }
    }
}

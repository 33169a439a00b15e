package com.brirotix.volumebutler.jobs;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.c_2;
import com.firebase.jobdispatcher.e;
import com.firebase.jobdispatcher.g;
import com.firebase.jobdispatcher.r;
import com.firebase.jobdispatcher.t;
import com.firebase.jobdispatcher.x;
import com.brirotix.volumebutler.extras.NotificationProfilesService;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.Logger2;

/**
 * Job service that restarts the notification profiles service whenever the scheduled job fires.
 */
public final class RestartNotificationServiceJob extends JobService {

    /**
     * Single shared scheduler instance; the null marker is ignored and the private constructor
     * runs.
     */
    public static final JobScheduler scheduler = new JobScheduler(null);

    @Override
    public boolean a(r jobParameters) {
        Logger2.logger.log("RestartNotificationServiceJob:onStartJob()");
        // Nothing is read from jobParameters; every run restarts the service the same way.
        NotificationProfilesService.companion.restartService();
        return false;
    }

    @Override
    public boolean b(r jobParameters) {
        Logger2.logger.log("RestartNotificationServiceJob:onStopJob()");
        return true;
    }

    public static final class JobScheduler {

        private JobScheduler() {
            //no-op
        }

        /**
         * The marker argument is never read; it lets the outer class build the instance while the
         * no-argument constructor stays private.
         */
        public JobScheduler(DefaultConstructorMarker marker) {
            this();
        }

        public final void scheduleJob2() {
            Logger2.logger.log("RestartNotificationServiceJob:scheduleJob()");

            // Built from the application context, so this can be called without any activity or
            // service context at hand.
            c_2 dispatcher = new g(ContextKeeper.companion.getAppContext());
            // The job tag is the class's simple name, so renaming the class changes the tag it is
            // scheduled under.
            e firebaseJobDispatcher = new e(dispatcher);

            //Schedule the Job With the dispatcher
            firebaseJobDispatcher.a(firebaseJobDispatcher.a()
                    .a(RestartNotificationServiceJob.class)
                    .a(RestartNotificationServiceJob.class.getSimpleName())
                    .a((t) x.a)
                    .b(false)
                    .a(true)
                    .j());
        }
    }
}

package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for firebase-jobdispatcher's JobService: a bound service that runs the jobs handed to
 * it by {@link GooglePlayDriver}; jobFinished ends the binding and, when asked, schedules a retry.
 */
public abstract class JobService extends Service {
    private final Map<JobParameters, ServiceConnection> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        ServiceConnection connection;
        synchronized (running) {
            connection = running.remove(job);
        }
        // The retry is scheduled here directly, and only for this stub's own Job type; the library
        // instead reports a retry result back to its dispatcher.
        if (needsReschedule && job instanceof Job) {
            new GooglePlayDriver(this).schedule(((Job) job).retry());
        }
        if (connection != null) {
            getApplicationContext().unbindService(connection);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Map<JobParameters, ServiceConnection> stopped;
        synchronized (running) {
            stopped = new HashMap<>(running);
            running.clear();
        }
        for (JobParameters job : stopped.keySet()) {
            if (onStopJob(job) && job instanceof Job) {
                new GooglePlayDriver(this).schedule(((Job) job).retry());
            }
        }
        return false;
    }

    final class LocalBinder extends Binder {
        void start(JobParameters job, ServiceConnection connection) {
            synchronized (running) {
                running.put(job, connection);
            }
            if (!onStartJob(job)) {
                jobFinished(job, false);
            }
        }
    }
}

package com.firebase.jobdispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Part of the firebase-jobdispatcher stand-in: the alarm of a job that has fallen due reaches this
 * receiver, which runs the job through its service.
 */
public final class JobAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String service = intent.getStringExtra("service");
        String tag = intent.getStringExtra("tag");
        if (service != null && tag != null) {
            GooglePlayDriver.execute(context.getApplicationContext(),
                    new Job(service, tag, Trigger.NOW, intent.getBundleExtra("extras"), RetryStrategy.DEFAULT_EXPONENTIAL));
        }
    }
}

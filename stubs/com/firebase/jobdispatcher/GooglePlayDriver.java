package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

/**
 * Stand-in for firebase-jobdispatcher's GooglePlayDriver (the library and the Play services host
 * are not served). Jobs due later wait in an AlarmManager alarm (one per tag) that reaches
 * {@link JobAlarmReceiver}; a due job binds to its {@link JobService}, as the host would, which
 * runs it until jobFinished.
 */
public final class GooglePlayDriver implements Driver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        cancel(job.getTag());
        // Only the window start counts, so the job fires at its earliest time and its constraints
        // and recurrence are not read. Play services may run it anywhere in the window once its
        // constraints hold.
        int delaySeconds = job.getTrigger().getWindowStart();
        if (delaySeconds <= 0) {
            // A job due now is bound at once with no scheduler in between, whereas the library
            // still hands it to Play services.
            execute(context, job);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        }
        long at = System.currentTimeMillis() + delaySeconds * 1000L;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = alarmIntent(context, job.getTag(), job);
        if (Build.VERSION.SDK_INT >= 23) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarms.setExact(AlarmManager.RTC_WAKEUP, at, operation);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, at, operation);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancel(String tag) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(alarmIntent(context, tag, null));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    private static PendingIntent alarmIntent(Context context, String tag, Job job) {
        Intent intent = new Intent(context, JobAlarmReceiver.class).setAction(ACTION_EXECUTE)
                .setData(Uri.fromParts("job", tag, null));
        if (job != null) {
            intent.putExtra("service", job.getService()).putExtra("tag", tag).putExtra("extras", job.getExtras());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /** Binds to the job's service and starts the job there; the binding ends with jobFinished. */
    static void execute(final Context context, final Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClassName(context, job.getService());
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder instanceof JobService.LocalBinder) {
                    ((JobService.LocalBinder) binder).start(job, this);
                } else {
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}

/*
 * Finds the earliest start or end time still ahead among the schedule helpers, rolling past ones
 * forward a week, and arms one exact wake-up alarm for it. Every call reuses the same request code
 * and receiver intent, so the new alarm replaces the previous one and only one boundary is pending
 * at a time. schedule is the plain entry point, and passing fromAlarm true to reschedule changes
 * only the log line.
 */
package com.brirotix.volumebutler.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirotix.volumebutler.model.ScheduleHelper;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ScheduleUtils;

import java.util.Calendar;

/**
 * Keeps one AlarmManager alarm for the next start or end of the enabled schedules; it reaches
 * {@link SchedulesAlarmReceiver} with the extras scheduleID, isStartTime and timeCreated.
 */
public final class ProfileScheduler {

    /**
     * Shared by setting and cancelling; PendingIntent matching ignores extras, so the extras-free
     * intent used to cancel finds the armed alarm.
     */
    private static final int REQUEST_CODE = 554690;

    private ProfileScheduler() {
    }

    public static void schedule(Context context) {
        reschedule(context, false);
    }

    /** Sets the alarm for the next boundary after now, or clears it when no schedule is enabled. */
    public static void reschedule(Context context, boolean fromAlarm) {
        long now = System.currentTimeMillis();
        ScheduleHelper next = null;
        // Sentinel above any real time, so the first upcoming candidate always wins the
        // comparison.
        long nextAt = Long.MAX_VALUE;
        for (ScheduleHelper helper : ScheduleUtils.getScheduleHelpers(context)) {
            // This week's time, else the same time a week later.
            long at = helper.getDate().getTime();
            // Example: with the helper date on Monday 08:00 this week and now on Wednesday, at
            // moves to next Monday 08:00. A date more than a week back stays at or before now and
            // is dropped by the check below.
            if (at <= now) {
                Calendar later = Calendar.getInstance();
                later.setTime(helper.getDate());
                later.add(Calendar.WEEK_OF_YEAR, 1);
                at = later.getTimeInMillis();
            }
            // Strict less-than keeps the earlier helper in iteration order when two share the same
            // time.
            if (at > now && at < nextAt) {
                nextAt = at;
                next = helper;
            }
        }

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SchedulesAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT makes the armed intent carry this call's extras; FLAG_IMMUTABLE
        // exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        if (next == null) {
            alarms.cancel(PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags));
            Logger.log("ProfileScheduler: no enabled schedule");
            return;
        }
        intent.putExtra("scheduleID", next.schedule.id);
        // The helper's enabled flag marks whether this boundary is a start (true) or an end, as in
        // the log line below.
        intent.putExtra("isStartTime", next.enabled);
        intent.putExtra("timeCreated", now);
        PendingIntent operation = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
        if (Build.VERSION.SDK_INT >= 23) {
            // On 23+ the alarm is exact and may fire in idle (Doze). On 19 to 22 setExact is
            // needed because set may be batched there; below 19 plain set is exact.
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAt, operation);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarms.setExact(AlarmManager.RTC_WAKEUP, nextAt, operation);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, nextAt, operation);
        }
        Logger.log("ProfileScheduler: " + next.schedule.name + (next.enabled ? " starts " : " ends ")
                + Logger.formatDate(new java.util.Date(nextAt)) + (fromAlarm ? " (after alarm)" : ""));
    }
}

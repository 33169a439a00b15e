/*
 * Posts or cancels two ongoing notifications under fixed ids: one for the first enabled quick
 * schedule that has an end time, and one for the volume lock. Each carries a stop action sent as a
 * broadcast with do=DISABLE. Both are built through builder, which on API 26 and later makes sure
 * the low-importance channel exists. update first asks NotificationProfilesService to redraw the
 * profile switcher.
 */
package com.brirotix.volumebutler.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateFormat
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.extras.NotificationProfilesService
import com.brirotix.volumebutler.receivers.QuickScheduleNotificationReceiver
import com.brirotix.volumebutler.storage.QuickStore
import java.util.Date

/**
 * The ongoing notifications of a running quick schedule (with its stop action) and of the volume
 * lock. Java calls it through INSTANCE or the static members.
 */
object NotificationUpdater {

    private const val CHANNEL_ID = "quickSchedules"
    private const val QUICK_ID = 7301
    private const val LOCK_ID = 7302

    /** Redraws the switcher; shows the running quick schedule (enabled, with an end time) or removes it. */
    @JvmStatic
    fun update(context: Context) {
        NotificationProfilesService.refresh()
        // A timestamp of 0 or less means no end time, so such a quick schedule is skipped. Only
        // the first match in storage order is shown.
        val quick = QuickStore.getAll(context).firstOrNull { it.enabled && it.timestamp > 0 }
        val manager = manager(context)
        if (quick == null) {
            // With nothing running, the earlier quick notification is removed, so a stopped
            // schedule does not linger.
            manager.cancel(QUICK_ID)
            return
        }
        val stop = Intent(context, QuickScheduleNotificationReceiver::class.java)
                .setAction("com.example.volumebutlerextras.ACTION_QUICK_SCHEDULE")
                .putExtra("do", "DISABLE")
                .putExtra("quickID", quick.id)
        val until = DateFormat.getTimeFormat(context).format(Date(quick.timestamp))
        // The name falls back from the schedule's own name to its profile's name, then to an empty
        // string.
        val name = quick.name ?: ProfileNames.getName(context, quick.profileId) ?: ""
        // The request code equals the notification id, and FLAG_UPDATE_CURRENT replaces the
        // extras, so a later update points the stop action at the current quickID.
        manager.notify(QUICK_ID, builder(context)
                .setContentTitle(context.getString(R.string.title_quick))
                .setContentText(context.getString(R.string.notification_quick_running, name, until))
                .addAction(0, context.getString(R.string.quick_schedule_stop),
                        PendingIntent.getBroadcast(context, QUICK_ID, stop, flags()))
                .build())
    }

    fun cancel(context: Context) = manager(context).cancel(QUICK_ID)

    @JvmStatic
    fun showVolumeLockNotification(context: Context) {
        // The receiver is addressed by its class name as a string, so this string must change if
        // that class is moved or renamed.
        val unlock = Intent().setClassName(context, "com.brirotix.volumebutler.receivers.VolumeLockReceiver")
                .setAction("com.example.volumebutlerextras.ACTION_VOLUME_LOCK")
                .putExtra("do", "DISABLE")
        manager(context).notify(LOCK_ID, builder(context)
                .setContentTitle(context.getString(R.string.app_shortcut_volume_lock))
                .setContentText(context.getString(R.string.notification_volume_lock, CurrentProfile.getProfileName()))
                .addAction(0, context.getString(R.string.quick_schedule_stop),
                        PendingIntent.getBroadcast(context, LOCK_ID, unlock, flags()))
                .build())
    }

    @JvmStatic
    fun hideVolumeLockNotification(context: Context) = manager(context).cancel(LOCK_ID)

    @Suppress("DEPRECATION")
    private fun builder(context: Context): Notification.Builder {
        // Before API 26 there are no channels, so the plain builder is used.
        if (Build.VERSION.SDK_INT < 26) return Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setOngoing(true)
        // Creating the channel on every call is allowed; for an id that already exists, the system
        // keeps the user's settings for it.
        manager(context).createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.channel_title_quick_schedules), NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setOngoing(true)
    }

    private fun manager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * FLAG_IMMUTABLE exists from API 23. These stop actions need no extras filled in by the
     * system, unlike the geofence and activity intents.
     */
    private fun flags() = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
}

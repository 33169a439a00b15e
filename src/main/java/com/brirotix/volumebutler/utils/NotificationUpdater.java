package com.brirotix.volumebutler.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.storage.QuickStore;

/**
 * The notification of the running quick schedule.
 */
public final class NotificationUpdater {

    public static final NotificationUpdater instance = new NotificationUpdater();
    public static final NotificationUpdater INSTANCE = instance;

    private static final int QUICK_NOTIFICATION_ID = 4711;
    private static final String CHANNEL = "quick";

    private NotificationUpdater() {
    }

    /** Shows the quick with that id as running; nothing if it is not stored. */
    public void show(Context context, String quickId) {
        Quick quick = QuickStore.getQuick(context, quickId);
        if (quick == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, quick.name, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        }
        manager.notify(QUICK_NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_quick_schedule)
                .setContentTitle(quick.name).setOngoing(true).build());
    }

    public void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(QUICK_NOTIFICATION_ID);
    }
}

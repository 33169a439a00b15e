/*
 * Handles quick-schedule notification actions. When the intent carries do=DISABLE and a quickID,
 * it switches that quick schedule off in QuickStore, stops its job and refreshes the notification.
 * It then tells in-process listeners through a local broadcast.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brirotix.volumebutler.jobs.QuickSchedulesJob;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.NotificationUpdater;

public class QuickScheduleNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if("com.example.volumebutlerextras.ACTION_QUICK_SCHEDULE".equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                String doAction = extras.getString("do");
                String idForSchedule = extras.getString("quickID");

                // Both extras must be non-empty, and only the exact, case-sensitive DISABLE does
                // anything.
                if (!TextUtils.isEmpty(doAction) && !TextUtils.isEmpty(idForSchedule))
                {
                    if (doAction.equals("DISABLE"))
                    {
                        // The disabled state is stored first, so the notification refresh and the
                        // listeners woken by the broadcast both see it.
                        QuickStore.setEnabled(context, idForSchedule, false);
                        QuickSchedulesJob.stop(idForSchedule);
                        NotificationUpdater.update(context);

                        // Inform others by sending a broadcast message
                        Intent quickScheduleBroadcast = new Intent("com.example.QUICK_SCHEDULE_NOTIFY");
                        quickScheduleBroadcast.putExtra("quickID", idForSchedule);
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // app's process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(quickScheduleBroadcast);
                    }
                }
            }
        }
    }
}

package com.brirotix.volumebutler.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.google.a.e;
import com.brirotix.volumebutler.data.ProfileLoader;
import com.brirotix.volumebutler.data.QuickRepository;
import com.brirotix.volumebutler.utils.DebugLog;
import com.brirotix.volumebutler.utils.DeviceInfo;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.receivers.QuickReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each intent is handled on a worker thread, and the service stops when its queue is empty. Intent
 * contents are ignored; only the first stored quick id is processed.
 */
public class QueueQuickService extends IntentService {

    public QueueQuickService() {
        super("QueueQuickService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ArrayList<String> quickIDs = QuickRepository.getQuickIds(this);
        if (quickIDs != null && quickIDs.size() > 0) {
            Quick quick = QuickRepository.getQuick(this, quickIDs.get(0));
            Profile currentProfile = ProfileLoader.loadCurrentProfile(this);
            currentProfile.id = DeviceInfo.getId(getApplicationContext());

            // -1 marks an unset field. When both are -1, nothing is saved, scheduled or applied.
            if (quick.hours != -1 || quick.minutes != -1) {

                // Add hours and minutes to current calendar
                Calendar quickTime = Calendar.getInstance();
                if (quick.hours != -1) {
                    // Offsets are relative to now: hours 1 and minutes 30 at 10:00 trigger at
                    // 11:30.
                    quickTime.add(Calendar.HOUR_OF_DAY, quick.hours);
                }
                if (quick.minutes != -1) {
                    quickTime.add(Calendar.MINUTE, quick.minutes);
                }

                DebugLog.log("QUICK DATE TO TRIGGER ON: ", quickTime);

                // Store the current profile as json
                QuickRepository.saveProfileJson(this, quick.quickId, new e().a(currentProfile));
                QuickRepository.setTriggerTime(this, quick.quickId, quickTime.getTimeInMillis());

                // Start intent
                Intent alarmIntent = new Intent(this, QuickReceiver.class);
                alarmIntent.putExtra("quickID", quick.quickId);

                // Extras do not count when pending intents are matched, so with a fixed request
                // code and FLAG_CANCEL_CURRENT each call replaces the previously pending quick
                // alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 627309, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The alarm repeats daily at the same time of day until it is cancelled.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, quickTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                ProfileApplier applier = new ProfileApplier(this);
                applier.apply(quick.profileId, QueueQuickService.class.getSimpleName());
            }
        }
    }
}

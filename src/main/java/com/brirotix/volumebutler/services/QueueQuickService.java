/*
 * Schedules a one-off quick change and applies its profile on the IntentService worker thread.
 * Only the first active quick id from QuickStore is handled. Its volume field is added to the
 * current time as hours and its ringMode field as minutes, with -1 meaning skip that part. The
 * current profile id is saved as JSON along with the trigger time, a daily repeating alarm is set
 * to wake QuickReceiver, and then the quick's profile is applied straight away.
 */
package com.brirotix.volumebutler.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.receivers.QuickReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class QueueQuickService extends IntentService {

    /**
     * The name given to IntentService labels its worker thread.
     */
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

        ArrayList<String> quickIDs = QuickStore.getActiveQuickIds(this);
        if (quickIDs != null && quickIDs.size() > 0) {
            Quick quick = QuickStore.getQuick(this, quickIDs.get(0));
            Profile currentProfile = ProfileStore.getDefault();
            // Only the id is read back (QuickReceiver loads the stored profile by it).
            currentProfile.id = CurrentProfile.getCurrentId();

            // When both fields are -1 no time can be computed, so nothing is stored, scheduled or
            // applied.
            if (quick.volume != -1 || quick.ringMode != -1) {

                // Add hours and minutes to current calendar
                Calendar quickTime = Calendar.getInstance();
                // For example, at 10:00 a volume of 1 with a ringMode of 30 gives 11:30, and a
                // volume of -1 with a ringMode of 30 gives 10:30.
                if (quick.volume != -1) {
                    quickTime.add(Calendar.HOUR_OF_DAY, quick.volume);
                }
                if (quick.ringMode != -1) {
                    quickTime.add(Calendar.MINUTE, quick.ringMode);
                }

                Logger.log("QUICK DATE TO TRIGGER ON: ", quickTime);

                // Store the current profile as json
                QuickStore.setProfileJson(this, quick.id, new Gson().toJson(currentProfile));
                // The JSON and the trigger time are both keyed by the quick id, which is also the
                // extra the receiver gets.
                QuickStore.setTriggerTime(this, quick.id, quickTime.getTimeInMillis());

                // Start intent
                Intent alarmIntent = new Intent(this, QuickReceiver.class);
                alarmIntent.putExtra("quickID", quick.id);

                // A fixed request code with FLAG_CANCEL_CURRENT cancels any earlier matching
                // pending intent, so a new schedule replaces the previous one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 627309, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The alarm wakes the device at the computed time and then repeats every day.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, quickTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                ProfileApplier applier = new ProfileApplier();
                // The quick's profile is applied now as a schedule event in CONNECT mode, after
                // its restore data has been stored.
                applier.apply(quick.profileId, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.CONNECT);
            }
        }
    }
}

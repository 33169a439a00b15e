package com.brirotix.volumebutler.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirotix.volumebutler.RingtoneUpdateBatch;
import com.brirotix.volumebutler.extras.NotificationProfilesService;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.RingtoneUtils;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.LogFile;
import com.brirotix.volumebutler.utils.MotionController;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.schedules.RestoreSchedules;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the startup restore on every start command. It relies on a one-minute timer, not on the
 * work finishing, to stop itself.
 */
public class RestoreService extends Service {

    private Timer lastTimer;

    /**
     * Each call makes a new Timer in place of the last one, and stopSelf runs when it fires whether
     * or not the started work is done; the fired Timer ends its thread.
     */
    public void scheduleShutdown() {
        if (lastTimer != null) lastTimer.cancel();
        final Timer shutdownTimer = lastTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                LogFile.log("SHUTTING DOWN RESTORE SERVICE");
                stopSelf();
                shutdownTimer.cancel();
            }
        };
        // 60 * 1000 ms is one minute.
        shutdownTimer.schedule(timerTask, 60 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("RESTORE SERVICE TA-DA !!!!!!!!!!!!!!");

        // Scheduled before the restore steps, so the countdown starts as soon as the command
        // arrives.
        scheduleShutdown();

        NotificationProfilesService.refreshChannels();


        // Common startup setup
        NotificationProfilesService.refresh();

        // Restore volumes
        ProfileApplier.Keys.apply();
        // Tell the app if system vol exists.
        Preferences.getInstance().putBoolean("systemVolumeExist", new ProfileApplier().systemVolumeExists());
        // Both flags are rewritten on every start, so they follow the device's current volume
        // setup.
        Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", new ProfileApplier().areRingerAndNotificationMerged());

        // Restore schedules and queued quicks
        startService(new Intent(getApplicationContext(), RestoreSchedules.class));
        // These services start asynchronously; the steps below do not wait for them.
        startService(new Intent(getApplicationContext(), QueueQuickService.class));

        // Load the default volumes.
        ProfileApplier.Keys.reset();

        // Set up extras
        MotionController.setup();

        // Ensure that any extras migration has taken place.
        GeofenceIdUtils.refresh();

        // The default true makes the first run perform the update. The flag is cleared before the
        // work, so a failure part way through is not retried later.
        if (Preferences.getInstance().getBoolean("ringtoneUpdateOnlyOccursOnce", true)) {
            RingtoneUpdateBatch batch = new RingtoneUpdateBatch(this);
            batch.log(RestoreService.class.getSimpleName() + ":onStartCommand");
            try {
                // Ensure operation only ever occurs once.
                Preferences.getInstance().putBoolean("ringtoneUpdateOnlyOccursOnce", false);

                List<Profile> profiles = ProfileStore.getProfiles(this);
                if (profiles != null && profiles.size() > 0) {
                    String defaultRingtone = RingtoneUtils.getDefaultRingtoneUri(this);
                    for (Profile profile : profiles) {
                        if (TextUtils.isEmpty(profile.ringtoneUri)) {
                            // Only profiles without a ringtone get the default; existing choices
                            // are kept.
                            batch.restore(profile.id, defaultRingtone);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("Error restoring some things. " + e);
            }
            // Runs even after an exception; it logs how many ringtones were restored.
            batch.close();
        }

        return Service.START_NOT_STICKY;
    }
}

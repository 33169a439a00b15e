package com.brirotix.volumebutler.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirotix.volumebutler.RingtoneUpdateBatch;
import com.brirotix.volumebutler.data.ProfileLoader;
import com.brirotix.volumebutler.extras.ExtrasMigrator;
import com.brirotix.volumebutler.extras.ExtrasSetup;
import com.brirotix.volumebutler.utils.AppPreferences;
import com.brirotix.volumebutler.utils.BootSetup;
import com.brirotix.volumebutler.utils.DebugLog;
import com.brirotix.volumebutler.utils.DebugNotifier;
import com.brirotix.volumebutler.utils.DefaultRingtone;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.utils.StartupTasks;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.schedules.RestoreSchedules;
import com.brirotix.volumebutler.volumes.VolumeDefaults;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the startup restore on every start command. It relies on a one-minute timer, not on the
 * work finishing, to stop itself.
 */
public class RestoreService extends Service {

    /**
     * Each call makes a new Timer, and stopSelf runs when it fires whether or not the started work
     * is done.
     */
    public void scheduleShutdown() {
        Timer shutdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                DebugNotifier.show(getApplicationContext(), "SHUTTING DOWN RESTORE SERVICE");
                stopSelf();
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
        DebugLog.log("RESTORE SERVICE TA-DA !!!!!!!!!!!!!!");

        // Scheduled before the restore steps, so the countdown starts as soon as the command
        // arrives.
        scheduleShutdown();

        BootSetup.setup(getApplicationContext());


        // Common startup setup
        StartupTasks.runAll(getApplicationContext());

        // Restore volumes
        new ProfileApplier(getApplicationContext()).restoreVolumes();
        // Tell the app if system vol exists.
        AppPreferences.get(getApplicationContext()).setBoolean("systemVolumeExist", new ProfileApplier(getApplicationContext()).hasSystemVolume());
        // Both flags are rewritten on every start, so they follow the device's current volume
        // setup.
        AppPreferences.get(getApplicationContext()).setBoolean("ringerAndNotificationVolumesMerged", new ProfileApplier(getApplicationContext()).ringerAndNotificationMerged());

        // Restore schedules and queued quicks
        startService(new Intent(getApplicationContext(), RestoreSchedules.class));
        // These services start asynchronously; the steps below do not wait for them.
        startService(new Intent(getApplicationContext(), QueueQuickService.class));

        // Load the default volumes.
        VolumeDefaults.apply(getApplicationContext());

        // Set up extras
        ExtrasSetup.setup(getApplicationContext());

        // Ensure that any extras migration has taken place.
        ExtrasMigrator.migrate(getApplicationContext());

        // The default true makes the first run perform the update. The flag is cleared before the
        // work, so a failure part way through is not retried later.
        if (AppPreferences.get(this).getBoolean("ringtoneUpdateOnlyOccursOnce", true)) {
            RingtoneUpdateBatch batch = new RingtoneUpdateBatch(this);
            batch.start(RestoreService.class.getSimpleName() + ":onStartCommand");
            try {
                // Ensure operation only ever occurs once.
                AppPreferences.get(this).setBoolean("ringtoneUpdateOnlyOccursOnce", false);

                List<Profile> profiles = ProfileLoader.loadAll(this);
                if (profiles != null && profiles.size() > 0) {
                    String defaultRingtone = DefaultRingtone.getUri(this);
                    for (Profile profile : profiles) {
                        if (TextUtils.isEmpty(profile.ringtoneUri)) {
                            // Only profiles without a ringtone get the default; existing choices
                            // are kept.
                            batch.update(profile.id, defaultRingtone);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.logError("Error restoring some things. " + e);
            }
            // Commit runs even after an exception, so updates queued before the failure are kept.
            batch.commit();
        }

        return Service.START_NOT_STICKY;
    }
}

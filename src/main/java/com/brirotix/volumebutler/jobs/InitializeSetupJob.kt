/*
 * Runs start-up setup in two stages. schedule() first does synchronous work on the caller's
 * thread: it stores volume capability flags, schedules profile alarms and fires due quick
 * schedules. It then queues this job to run at once. The job sets up motion, refreshes geofence
 * ids and notification channels, and on its first run only gives profiles with no ringtone the
 * default one. Success ends with jobFinished(params, false), and a failure caught by catch_ ends
 * with true so the dispatcher reschedules.
 */
package com.brirotix.volumebutler.jobs

import android.text.TextUtils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.brirotix.volumebutler.RingtoneUpdateBatch
import com.brirotix.volumebutler.extras.NotificationProfilesService
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.utils.RingtoneUtils
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.GeofenceIdUtils
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.LogFile
import com.brirotix.volumebutler.utils.MotionController
import com.brirotix.volumebutler.utils.Preferences
import com.brirotix.volumebutler.utils.ProfileApplier

class InitializeSetupJob : JobService() {

    private var weaveJob: WeaveCoroutine? = null

    override fun onStartJob(params: JobParameters): Boolean {
        weaveJob = tryWeave {
            inBackground {
                LogFile.log("Processing InitializeSetupJob.kt")

                MotionController.setup()

                GeofenceIdUtils.refresh()

                LogFile.log("InitializeSetupJob()")

                NotificationProfilesService.refreshChannels()

                NotificationProfilesService.refresh()

                // Handles auto-restore for profile ringtones, only once
                if (Preferences.getInstance().getBoolean("ringtoneUpdateOnlyOccursOnce", true)) {
                    val batch = RingtoneUpdateBatch(applicationContext)
                    batch.log("RestoreService:onStartCommand")
                    try {
                        // Cleared before restoring, so an exception partway through does not make
                        // later runs repeat the restore.
                        Preferences.getInstance().putBoolean("ringtoneUpdateOnlyOccursOnce", false)
                        val profiles = ProfileStore.getProfiles(applicationContext)
                        if (profiles != null && profiles.size > 0) {
                            val defaultRingtone = RingtoneUtils.getDefaultRingtoneUri(applicationContext)
                            for (profile in profiles) {
                                // Restore profiles that have no ringtone
                                if (TextUtils.isEmpty(profile.ringtoneUri)) {
                                    batch.restore(profile.id, defaultRingtone)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Errors are logged and swallowed, so batch.close() still runs.
                        Logger.Companion.error("Error restoring some things. $e")
                    }
                    // Reached whether or not restoring threw, because the catch above swallows
                    // Exception.
                    batch.close()
                }
            }

            // Called after the inBackground block; false tells the dispatcher no retry is needed.
            jobFinished(params, false)
        }.catch_ {
            jobFinished(params, true)
        }

        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks the dispatcher to retry the job if the system stops it early.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        weaveJob?.cancel()
    }

    companion object {

        private fun runSetupTasks() {
            // Checking for system volume exist
            Preferences.getInstance().putBoolean("systemVolumeExist", ProfileApplier().systemVolumeExists())

            // Checking if ringer and notification volume are merged
            Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", ProfileApplier().areRingerAndNotificationMerged())

            // Scheduling profile alarms
            ProfileScheduler.schedule(ContextKeeper.getAppContext())

            // Trigger due quick schedules
            QuickSchedulesJob.triggerDueQuicks()
        }

        /**
         * Makes schedule callable as a static method from Java.
         */
        @JvmStatic
        fun schedule() {
            LogFile.log("Scheduling InitializeSetupJob.kt")
            // Build a dispatcher
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(ContextKeeper.getAppContext()))

            // Runs before queueing, so the preference flags and alarms exist before the job
            // starts; setReplaceCurrent(true) with the class-name tag replaces a run that is still
            // pending instead of adding a second one.
            runSetupTasks()

            // Queue background job
            dispatcher.schedule(dispatcher.newJobBuilder()
                    .setService(InitializeSetupJob::class.java)
                    .setTag(InitializeSetupJob::class.java.simpleName)
                    .setTrigger(Trigger.NOW)
                    .setRecurring(false)
                    .setReplaceCurrent(true)
                    .build())
        }
    }
}

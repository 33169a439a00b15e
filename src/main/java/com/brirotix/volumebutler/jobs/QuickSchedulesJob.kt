/*
 * Runs timed "quick" overrides: triggerDueQuicks applies the first active quick at once, saves a
 * profile as JSON along with an end time, and schedules a single Firebase JobDispatcher job for
 * that end time. When the job fires, onStartJob reads the quick ID from the job extras, reapplies
 * the stored profile by its ID, stops the quick, broadcasts the change and refreshes the
 * notification. Every job shares one tag, so scheduling a new end replaces any pending one, and
 * cancelJob removes it by that same tag.
 */
package com.brirotix.volumebutler.jobs

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.google.gson.Gson
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.storage.QuickStore
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.CurrentProfile
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.LogFile
import com.brirotix.volumebutler.utils.NotificationUpdater
import com.brirotix.volumebutler.utils.ProfileApplier

import java.util.Calendar

class QuickSchedulesJob : JobService() {

    /**
     * Holds the running weave coroutine so that onDestroy can cancel it.
     */
    private var weaveJob: WeaveCoroutine? = null

    companion object QuickSchedulesCompanion {

        /**
         * Cancels the scheduled quick job
         */
        @JvmStatic
        fun cancelJob() {
            // The tag must match the one used in scheduleJob, or the cancel would not find the
            // job.
            FirebaseJobDispatcher(GooglePlayDriver(ContextKeeper.appContext))
                .cancel(QuickSchedulesJob::class.java.simpleName)
        }

        /**
         * Creates new job and schedules it to run at given trigger time
         * once that job has executed the quick is disabled again
         */
        fun scheduleJob(extras: Bundle, triggerTime: Long) {
            val calendar = Calendar.getInstance()
            // Converts the time left into whole seconds, truncating: a trigger 90,500 ms ahead
            // gives 90.
            val diff = ((triggerTime - calendar.timeInMillis) / 1000).toInt()

            // The window's start and end are the same, so the job asks to run at that one second.
            val executionTime = Trigger.executionWindow(
                diff,
                diff
            )
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(ContextKeeper.appContext))

            val updateJob = dispatcher.newJobBuilder()
                .setService(QuickSchedulesJob::class.java) // the JobService that will be called
                .setTag(QuickSchedulesJob::class.java.simpleName) // uniquely identifies the job
                .setTrigger(executionTime)
                .setRecurring(false)
                .setReplaceCurrent(true)
                .setExtras(extras)
                .build()
            dispatcher.schedule(updateJob)
        }

        /** Ends a running quick now: its job runs at once and restores the saved profile. */
        @JvmStatic
        fun stop(quickId: String) = scheduleJob(Bundle().apply { putString("quickID", quickId) }, System.currentTimeMillis())

        /**
         * Applies the first stored quick and schedules the job that ends it
         */
        @JvmStatic
        fun triggerDueQuicks() {
            val quickIds = QuickStore.getActiveQuickIds(ContextKeeper.appContext)

            // Kotlin parses this as (size ?: 0) <= 0, so a null or empty ID list both return.
            if (quickIds?.size ?: 0 <= 0)
                return

            val quick = QuickStore.getQuick(ContextKeeper.appContext, quickIds!![0]) ?: return
            // A positive timestamp means setTriggerTime already ran for this quick, so it is not
            // applied a second time.
            if (quick.timestamp > 0) {
                // Already running (e.g. before a reboot): only its end is queued again.
                scheduleJob(Bundle().apply { putString("quickID", quick.id) }, maxOf(quick.timestamp, System.currentTimeMillis()))
                return
            }
            val nextProfile = ProfileStore.getDefault()
            // Only the ID of this default profile is used later, because the job reloads the full
            // profile by that ID.
            nextProfile.id = CurrentProfile.getCurrentId()
            if (quick.volume == -1 && quick.ringMode == -1)
                return

            // The volume value is added as hours and ringMode as minutes; for example volume 2 and
            // ringMode 30 at 14:00 gives 16:30.
            val applyCalendar = Calendar.getInstance()
            if (quick.volume != -1) {
                applyCalendar.add(Calendar.HOUR_OF_DAY, quick.volume)
            }
            if (quick.ringMode != -1) {
                applyCalendar.add(Calendar.MINUTE, quick.ringMode)
            }
            Logger.log("QUICK DATE TO TRIGGER ON: ", applyCalendar)

            // Store the JSON of the current profile so it can be restored when the quick ends
            QuickStore.setProfileJson(
                ContextKeeper.appContext, quick.id, Gson().toJson(nextProfile)
            )

            // Set trigger time of quick
            QuickStore.setTriggerTime(ContextKeeper.appContext, quick.id, applyCalendar.timeInMillis)

            // Apply quick now
            ProfileApplier().apply(quick.profileId, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.CONNECT)

            // Schedule job for specified profile
            val extras = Bundle()
            extras.putString("quickID", quick.id)
            scheduleJob(extras, applyCalendar.timeInMillis)
        }
    }

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        weaveJob = tryWeave {

            LogFile.log("Processing QuickSchedulesJob.kt")

            val bundle = jobParameters.extras
            if (bundle != null) {
                inBackground {
                    val quickId = bundle.getString("quickID")

                    val profile = Gson().fromJson(
                        QuickStore.getProfileJson(ContextKeeper.appContext, quickId),
                        Profile::class.java
                    )


                    if (profile != null) {
                        // Loads the current stored version of the saved profile instead of
                        // applying the deserialized copy.
                        val correctProfile = ProfileStore.getProfile(ContextKeeper.appContext, profile.id)
                        QuickStore.stopQuick(ContextKeeper.appContext, quickId)
                        ProfileApplier().apply(correctProfile, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.DISCONNECT)

                        // The quick is read again after stopQuick, so listeners of
                        // "quickStateChanged" receive its updated state.
                        val quick = QuickStore.getQuick(ContextKeeper.appContext, quickId)
                        if (quick != null) {
                            val intent = Intent("quickStateChanged")
                            intent.putExtra("item", quick)
                            LocalBroadcastManager.getInstance(ContextKeeper.appContext).sendBroadcast(intent)
                        }
                    }

                    NotificationUpdater.update(ContextKeeper.appContext)
                }
            }
            jobFinished(jobParameters, false)
        }.catch_ {
            // On failure the job asks to be rescheduled so that the quick still gets ended.
            jobFinished(jobParameters, true)
        }
        // True tells the dispatcher that work continues after this method returns, and jobFinished
        // signals the end.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // False means a job stopped by the system is not retried.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine so the work does not keep running after the service is destroyed.
        this.weaveJob?.cancel()
    }
}

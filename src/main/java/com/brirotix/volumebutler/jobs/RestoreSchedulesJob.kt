/*
 * Re-applies a schedule's profile, or the default profile, when a schedule boundary fires, and
 * then queues the job for the next boundary. schedule() reads helpers from ScheduleUtils and picks
 * the first one whose date has not passed, or failing that the first one still ahead once moved a
 * week forward. findNextHelper may swap that pick for an enabled helper at the same date.
 * scheduleJob submits a one-shot dispatcher job with scheduleID and isStartTime extras. onStartJob
 * reads those extras in the background, applies the profile, waits five seconds, reschedules and
 * calls jobFinished, while onDestroy cancels the weave still running.
 */
package com.brirotix.volumebutler.jobs

import android.os.Bundle
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.model.ScheduleHelper
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.storage.ScheduleRepository
import com.brirotix.volumebutler.utils.DefaultProfileLookup
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.ProfileApplier
import com.brirotix.volumebutler.utils.ScheduleUtils
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.experimental.delay

class RestoreSchedulesJob : JobService() {

    /**
     * Holds the coroutine started by onStartJob so onDestroy can cancel it; stays null until the
     * first start.
     */
    private var weaveJob: WeaveCoroutine? = null

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        Logger.log("onStartJob[START]")

        weaveJob = tryWeave {
            Logger.log("onStartJob[WEAVE START]")
            Logger.log("Processing RestoreSchedulesJob.kt")
            // When the extras are null, both the profile step and the delay are skipped, but the
            // job still reschedules and finishes below.
            jobParameters.extras?.apply {
                inBackground {
                    val scheduleId = getString("scheduleID")
                    // Bundle.getBoolean yields false for a missing key, so a job without this
                    // extra takes the default-profile branch.
                    val isStartTime = getBoolean("isStartTime")
                    when (isStartTime) {
                        true -> {
                            when {
                                scheduleId != null && scheduleId.isNotBlank() -> {
                                    // A lookup that yields null applies nothing, and the job still
                                    // goes on to reschedule.
                                    ScheduleRepository.getSchedule(applicationContext, scheduleId)?.apply {
                                        ProfileApplier().applyProfile(
                                                profileId = profileId,
                                                applyGroup = ProfileConstants.getScheduleEventType(),
                                                applyMode = ProfileConstants.ApplyMode.CONNECT
                                        )
                                    }
                                }
                                else -> {
                                    Logger.log("*** No Schedule to Apply ***")
                                }
                            }
                        }
                        else -> {
                            // For an end boundary the default profile is applied with DISCONNECT
                            // instead of the schedule's own profile.
                            val defaultProfileId = DefaultProfileLookup.getDefaultProfileId(applicationContext)
                            when {
                                defaultProfileId != null && defaultProfileId.isNotBlank() -> {
                                    ProfileStore.getProfile(applicationContext, defaultProfileId)?.run {
                                        ProfileApplier().applyProfile(
                                                profile = this,
                                                applyGroup = ProfileConstants.getScheduleEventType(),
                                                applyMode = ProfileConstants.ApplyMode.DISCONNECT
                                        )
                                    }
                                }
                                else -> {
                                    Logger.log("*** No Default Schedule Set ***")
                                }
                            }
                        }
                    }
                }

                // Rescheduling only happens after this five-second pause.
                delay(5, TimeUnit.SECONDS)
            }

            schedule("RestoreSchedulesJob:onStartJob")
            // false means no retry, since the next boundary was just queued by schedule().
            jobFinished(jobParameters, false)
            Logger.log("onStartJob[WEAVE END]")
        } catch_ {
            // On failure the next boundary is still queued, and jobFinished with true asks the
            // dispatcher to retry this run. A dispatcher that refused the job above refuses it here
            // too; then the retry queues it.
            try {
                schedule("RestoreSchedulesJob:onStartJob")
            } catch (e: Exception) {
            }

            Logger.log("Processing RestoreSchedulesJob.kt failed. ${it.message}")

            jobFinished(jobParameters, true)
        }

        Logger.log("onStartJob[END]")
        // Returning true tells the dispatcher that the work goes on asynchronously, so jobFinished
        // must be called later, which both weave branches do.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // Returning true asks the dispatcher to run the job again when the system stops it early.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        weaveJob?.apply {
            cancel()
        }
    }

    companion object {

        // region findNextHelper
        private fun findNextHelper(helper: ScheduleHelper?, helpers: List<ScheduleHelper>, now: Date): ScheduleHelper? {
            // Looks at helpers with exactly the chosen date that are not before now. If the first
            // of them is disabled and the second enabled, the second wins. For example, two
            // entries at 18:00 with isEnabled false then true return the second. With a null input
            // or fewer than two matches, the input comes back unchanged.
            var selectedHelper = helper

            if (selectedHelper != null) {
                // A val copy lets the lambda use a non-null value, because a captured var cannot
                // be smart-cast.
                val finalSelectedHelper = selectedHelper

                val temp = mutableListOf<ScheduleHelper>()
                helpers.filterTo(temp) {
                    now <= it.date && finalSelectedHelper.date == it.date
                }

                if (temp.size >= 2) {
                    val tempHelper = temp.first()
                    val nextHelper = temp[1]

                    if (!tempHelper.isEnabled && nextHelper.isEnabled) {
                        selectedHelper = nextHelper
                    }
                }
            }

            return selectedHelper
        }
        // endregion

        // region scheduleJob
        private fun scheduleJob(id: String, bundle: Bundle, triggerAtMillis: Long) {
            val now = Calendar.getInstance()
            val nowMillis = now.timeInMillis
            // Integer division truncates to whole seconds; a trigger 90,500 ms ahead gives 90, and
            // a past trigger gives a negative value, clamped to 0 next.
            val triggerDelta = ((triggerAtMillis - nowMillis) / 1000).toInt()  // In Seconds...
            val seconds = if (triggerDelta < 0) 0 else triggerDelta

            // Zero seconds runs at once. Otherwise the window's start and end are equal, pointing
            // the dispatcher at that exact second.
            val triggerForNow = seconds == 0
            val triggerWindow = if (triggerForNow)
                Trigger.NOW
            else
                Trigger.executionWindow(seconds, seconds)

            val driver = GooglePlayDriver(ContextKeeper.appContext)
            val dispatcher = FirebaseJobDispatcher(driver)

            val builder = dispatcher.newJobBuilder()

            builder.apply {
                Logger.log("Scheduling Schedule to trigger in $seconds seconds")
                setService(RestoreSchedulesJob::class.java)
                // The tag embeds the schedule id, so with setReplaceCurrent(true) a new job for
                // the same schedule replaces the pending one instead of stacking.
                setTag("${RestoreSchedulesJob::class.java.simpleName}__$id")
                setTrigger(triggerWindow)
                setRecurring(false)
                setReplaceCurrent(true)
                setExtras(bundle)
                setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
            }

            val job = builder.build()

            // mustSchedule throws when the dispatcher rejects the job; inside onStartJob that
            // lands in the catch_ branch.
            dispatcher.mustSchedule(job)
        }
        // endregion

        fun schedule(from: String) {
            Logger.log("RestoreSchedulesJob.schedule() From: $from")

            val helpers = ScheduleUtils.getScheduleHelpers(ContextKeeper.appContext)
            val now = Calendar.getInstance()
            var nextDate: GregorianCalendar? = null
            var nextHelper: ScheduleHelper? = null
            val candidate = now.time

            // First helper whose date has not passed yet
            for (helper in helpers) {
                // Dates are compared in list order, and the first date at or after now is taken.
                if (candidate <= helper.date) {
                    nextHelper = helper
                    break
                }
            }

            nextHelper = findNextHelper(nextHelper, helpers, candidate)

            nextHelper?.apply {
                nextDate = GregorianCalendar()
                // The chosen date is moved into a calendar, so the week-forward pass below is
                // skipped.
                nextDate!!.timeInMillis = date.time
            }

            // Otherwise the first helper that is still ahead when moved one week forward
            if (nextDate == null) {
                for (helper in helpers) {
                    val weekLater = GregorianCalendar()
                    weekLater.timeInMillis = helper.date.time
                    // For example, a helper at Monday 08:00 that has passed, checked on Tuesday,
                    // becomes next Monday 08:00, which is still ahead.
                    weekLater.add(Calendar.WEEK_OF_YEAR, 1)

                    val compare = candidate.compareTo(weekLater.time)
                    // Date.compareTo returns -1, 0 or 1, so this accepts week-shifted dates at or
                    // after now.
                    if (compare == -1 || compare == 0) {
                        nextHelper = helper
                        nextDate = weekLater
                        break
                    }
                }

                // In this pass every helper date is before now, so the now <= date filter matches
                // nothing and the helper is returned unchanged.
                nextHelper = findNextHelper(nextHelper, helpers, candidate)
            }

            nextDate?.also { nDate ->
                nextHelper?.also { helper ->
                    val bundle = Bundle()
                    bundle.putString("scheduleID", helper.schedule.id)
                    // isEnabled travels as isStartTime and picks the CONNECT or DISCONNECT branch
                    // in onStartJob.
                    bundle.putBoolean("isStartTime", helper.isEnabled)
                    Logger.log("Next Date for this schedule job: ${Logger.formatDate(nDate.time)} and Schedule Title: ${helper.schedule?.name ?: "unknown"} isStartTime? ${helper.isEnabled}")
                    // With an empty helper list both passes find nothing, nextDate stays null and
                    // no job is queued.
                    scheduleJob(helper.schedule.id, bundle, nDate.timeInMillis)
                }
            }
        }
    }
}

/*
 * Defers a settings- or profile-changed notification through a one-off background job, then
 * re-sends it as an app broadcast once the job runs. sendAction builds a job carrying the action
 * string in its extras. onStartJob reads that string back and, in a background weave, broadcasts
 * the matching intent before marking the job finished. onDestroy cancels whatever weave is still
 * running.
 */
package com.brirotix.volumebutler.volumes

import android.content.Intent
import android.os.Bundle
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.weave
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.LogFile

class BufferChangesJob : JobService() {

    companion object {
        /**
         * Extras key that carries the action string from sendAction to onStartJob.
         */
        val actionKey = "bufferAction"

        fun sendAction(action: String) {
            val extra = Bundle().apply {
                putString(actionKey, action)
            }
            // The tag is fixed and setReplaceCurrent is true, so a call made while an earlier job
            // is still waiting replaces it; a burst of calls collapses to the last action.
            // executionWindow counts in seconds, so the job may run anywhere from at once up to
            // 1000 seconds later.
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(ContextKeeper.appContext))
            val job = dispatcher.newJobBuilder()
                    .setService(BufferChangesJob::class.java)
                    .setTag(BufferChangesJob::class.java.simpleName)
                    .setTrigger(Trigger.executionWindow(0, 1000))
                    .setRecurring(false)
                    .setReplaceCurrent(true)
                    .setExtras(extra)
                    .build()

            dispatcher.schedule(job)
        }
    }

    private var weaveCoroutine: WeaveCoroutine? = null

    // Returning false means a job stopped by the system is not retried.
    override fun onStopJob(params: JobParameters): Boolean = false

    /**
     * Returning true reports that work goes on after this method returns; the job ends only when
     * jobFinished is called below.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        weaveCoroutine = weave {
            inBackground {
                LogFile.log("Processing BufferChangesJob.kt")

                // Null extras or a missing key give null, which matches no branch, so nothing is
                // broadcast but the job is still finished.
                val action = params.extras?.getString(actionKey)

                // The second argument of sendBroadcast is a receiver permission, here the same
                // string as the action, so only receivers holding it get the intent.
                when (action) {
                    "com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST" -> ContextKeeper.appContext.sendBroadcast(Intent("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST"), "com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST")
                    "com.brirotix.volumebutler.PROFILE_CHANGED_BROADCAST" -> ContextKeeper.appContext.sendBroadcast(Intent("com.brirotix.volumebutler.PROFILE_CHANGED_BROADCAST"), "com.brirotix.volumebutler.PROFILE_CHANGED_BROADCAST")
                }
            }
            // Passing false asks the dispatcher not to reschedule this one-off job.
            jobFinished(params, false)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a weave still in flight when the service is torn down.
        weaveCoroutine?.cancel()
    }
}

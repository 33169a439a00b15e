/*
 * Applies the connect profile of each charging entry that is enabled and passes Logger.isActive
 * and Logger.isAllowed, using the charging event type in CONNECT mode. The work runs in a weave
 * coroutine, so onStartJob returns true and the dispatcher waits for jobFinished. That call passes
 * false on success and true from catch_, which asks the dispatcher to reschedule.
 */
package com.brirotix.volumebutler.jobs

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.ChargeStore
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.LogFile
import com.brirotix.volumebutler.utils.ProfileApplier

class ChargingJob : JobService() {

    private var weaveJob: WeaveCoroutine? = null

    override fun onStartJob(params: JobParameters): Boolean {
        weaveJob = tryWeave {
            LogFile.log("Processing ChargingJob.kt")

            inBackground {
                // Apply Charging Profile if enabled
                for (charge in ChargeStore.getAll(ContextKeeper.getAppContext()).filter {
                    it.enabled
                            && Logger.isActive(it)
                            && Logger.isAllowed(it)
                }) {
                    ProfileApplier().apply(charge.connectProfileId, ProfileConstants.getChargingEventType(), ProfileConstants.ApplyMode.CONNECT)
                }

                jobFinished(params, false)
            }
        }.catch_ {
            jobFinished(params, true)
        }

        return true
    }

    /**
     * Returning false means a job that the system stops is not retried.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine if the service is destroyed before the work ends.
        weaveJob?.cancel()
    }

    companion object
}

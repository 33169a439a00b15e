/*
 * Switches a custom ringer and the speakerphone volume service when the telephony call state
 * changes. On RINGING it activates the custom ringer if CallPrefs enables it. It also starts
 * SpeakerphoneService if the speakerphone flag fixed at construction is set. On IDLE it
 * deactivates the ringer and stops the service. OFFHOOK changes nothing, so both stay as they were
 * set during ringing for the whole call.
 */
package com.brirotix.volumebutler.receivers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.brirotix.volumebutler.customringer.CustomRingerHelper
import com.brirotix.volumebutler.services.SpeakerphoneService
import com.brirotix.volumebutler.utils.CallPrefs

class CallStateListener(
        private val customRingerHelper: CustomRingerHelper,
        private val context: Context,
        private val speakerphoneEnabled: Boolean,
        private val speakerphoneIntent: Intent) : PhoneStateListener() {

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                if (CallPrefs.isCustomRingerEnabled()) {
                    // The isActive checks make repeated RINGING or IDLE events harmless.
                    if (!customRingerHelper.isActive()) {
                        customRingerHelper.activate(context)
                    }
                }
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                if (customRingerHelper.isActive()) {
                    customRingerHelper.deactivate(context)
                }
            }
        }

        if (state == TelephonyManager.CALL_STATE_IDLE) {

            // The service's static isRunning flag keeps this from sending a stop when nothing is
            // running.
            if (SpeakerphoneService.isRunning()) {
                context.stopService(speakerphoneIntent)
            }
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {

            if (speakerphoneEnabled && !SpeakerphoneService.isRunning()) {

                // On API 26 and up, SpeakerphoneService must call startForeground soon after this
                // start, and it does so in onStartCommand.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(speakerphoneIntent)
                } else {
                    context.startService(speakerphoneIntent)
                }
            }
        }
    }
}

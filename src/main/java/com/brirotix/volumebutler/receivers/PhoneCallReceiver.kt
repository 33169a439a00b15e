package com.brirotix.volumebutler.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.brirotix.volumebutler.customringer.CustomRingerHelper
import com.brirotix.volumebutler.services.SpeakerphoneService
import com.brirotix.volumebutler.utils.CallPrefs

class PhoneCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcast actions are ignored.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED == intent.action) {
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val speakerphoneIntent = Intent(context, SpeakerphoneService::class.java)
            val speakerphoneEnabled = CallPrefs.isSpeakerphoneVolumeEnabled()
            val customRingerHelper = CustomRingerHelper.getInstance()

            // The speakerphone preference is read once here and fixed for this listener.
            // Registering also delivers the current call state to the listener right away.
            // One listener at a time: the one of an earlier broadcast is dropped first.
            listener?.let { telephony.listen(it, PhoneStateListener.LISTEN_NONE) }
            listener = CallStateListener(customRingerHelper, context.applicationContext, speakerphoneEnabled, speakerphoneIntent)
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    companion object {
        private var listener: CallStateListener? = null
    }
}

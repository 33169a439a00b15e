/*
 * Pushes a stored profile onto the device and keeps the app's bookkeeping in step. applyProfile
 * picks the profile (lock first, then the given object, then a lookup by id), sets do-not-disturb,
 * and writes each stream through setStream, which clamps it. It then derives the ringer mode,
 * writes the ringtone and vibrate-when-ringing when allowed, and records the current id, the
 * applied count and a history row before broadcasting the change. The companion holds the
 * preference keys and the re-apply, broadcast and reset helpers.
 */
package com.brirotix.volumebutler.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.brirotix.volumebutler.model.History
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.storage.HistoryController
import com.brirotix.volumebutler.volumes.BufferChangesJob
import com.brirotix.volumebutler.storage.ProfileStore
import java.util.Date

/**
 * Applies profiles to the device (stream volumes, ringer mode, ringtone, vibration, do-not-disturb)
 * and reads and sets the live volumes. The speakerphone volume is the in-call volume used while the
 * speaker is on; it is kept in a preference.
 */
class ProfileApplier {

    /**
     * Taken from ContextKeeper when the object is built, so ContextKeeper must be set before any
     * ProfileApplier is made, including the ones the companion, VolumeLogger and WifiUtils create.
     */
    private val context: Context = ContextKeeper.getAppContext()

    fun getAudioManager(): AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * These overloads only forward to applyProfile by name; the two-argument one leaves applyGroup
     * at the default event type.
     */
    fun apply(profileId: String?, eventType: Int, applyMode: ProfileConstants.ApplyMode): Boolean =
            applyProfile(profileId = profileId, applyGroup = eventType, applyMode = applyMode)

    fun apply(profile: Profile?, eventType: Int, applyMode: ProfileConstants.ApplyMode): Boolean =
            applyProfile(profile = profile, applyGroup = eventType, applyMode = applyMode)

    fun apply(profile: Profile?, applyMode: ProfileConstants.ApplyMode): Boolean =
            applyProfile(profile = profile, applyMode = applyMode)

    /**
     * Applies the profile given, else the stored one with profileId; remembers it as current,
     * counts it and records it in history with the event type (applyGroup). False if there is none.
     * While the volume lock is on, its stored profile is applied instead of the one asked.
     */
    fun applyProfile(profileId: String? = null,
                     applyGroup: Int = ProfileConstants.getDefaultEventType(),
                     applyMode: ProfileConstants.ApplyMode = ProfileConstants.ApplyMode.NONE,
                     profile: Profile? = null): Boolean {
        val prefs = Preferences.getInstance()
        // With the lock on, the profile stored under lockProfileId is used; if that lookup yields
        // null, the choice falls through to the usual order.
        val locked = if (prefs.getBoolean("lockOnOff", false)) ProfileStore.getProfile(context, prefs.getString("lockProfileId", "")) else null
        // Order of precedence is the lock, then the profile object, then the stored profile. With
        // no object and a null or empty id, item is null and nothing on the device changes.
        val item = locked ?: profile ?: (if (TextUtils.isEmpty(profileId)) null else ProfileStore.getProfile(context, profileId))
        if (item == null) {
            Logger.error("ProfileApplier: no profile $profileId")
            return false
        }
        applyInterruptionFilter(item.dndMode)

        val am = getAudioManager()
        // setStream clamps each value and only logs a refused stream, so one SecurityException
        // does not stop the other streams or the bookkeeping.
        setStream(AudioManager.STREAM_SYSTEM, item.systemVolume)
        setStream(AudioManager.STREAM_RING, item.ringVolume)
        setStream(AudioManager.STREAM_NOTIFICATION, item.notificationVolume)
        setStream(AudioManager.STREAM_MUSIC, item.mediaVolume)
        setStream(AudioManager.STREAM_ALARM, item.alarmVolume)
        setStream(AudioManager.STREAM_VOICE_CALL, item.inCallVolume)
        // The speakerphone level is only stored here; the voice-call stream gets inCallVolume, and
        // getSpeakerphoneVolume reads the saved level back.
        Preferences.getInstance().putInt(SPEAKERPHONE_KEY, item.speakerphoneVolume)
        // Ring volume wins over vibrate. Ring 3 with vibrate 1 gives NORMAL, ring 0 with vibrate 1
        // gives VIBRATE, and ring 0 with any other vibrate value gives SILENT.
        val ringerMode = when {
            item.ringVolume > 0 -> AudioManager.RINGER_MODE_NORMAL
            item.vibrate == 1 -> AudioManager.RINGER_MODE_VIBRATE
            else -> AudioManager.RINGER_MODE_SILENT
        }
        try {
            am.ringerMode = ringerMode
        } catch (e: SecurityException) {
            // Without do-not-disturb access the system refuses a change that would switch it.
            Logger.warn("ProfileApplier: ringer mode refused: $e")
        }
        // vibrate == 1 maps to ONLY_SILENT, and every other value maps to OFF.
        @Suppress("DEPRECATION")
        am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                if (item.vibrate == 1) AudioManager.VIBRATE_SETTING_ONLY_SILENT else AudioManager.VIBRATE_SETTING_OFF)

        // Without write-settings, both the ringtone and vibrate-when-ringing stay as they are and
        // the apply still returns true. An empty ringtoneUri keeps the current ringtone.
        if (PermissionUtils.canWriteSettings(context)) {
            if (!TextUtils.isEmpty(item.ringtoneUri)) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(item.ringtoneUri))
            }
            Settings.System.putInt(context.contentResolver, VIBRATE_WHEN_RINGING, if (item.vibrateWhenRinging) 1 else 0)
        }

        CurrentProfile.setCurrentId(item.id)
        // The count is read and rewritten through the same prefs: a stored 4 becomes 5, and a
        // missing key starts from 0, so the first apply stores 1.
        prefs.putInt(appliedCountKey(), prefs.getInt(appliedCountKey(), 0) + 1)
        // The history row keeps applyMode as its ordinal, so reordering the ApplyMode constants
        // changes how stored rows read.
        HistoryController.insert(context, History(null, Date(), item.id, applyGroup, applyMode.ordinal))
        // The notification refresh and settings-changed actions go out before the profile-changed
        // action.
        onVolumesChanged()
        BufferChangesJob.sendAction("com.brirotix.volumebutler.PROFILE_CHANGED_BROADCAST")
        return true
    }

    /** The device has a system stream volume of its own. */
    fun systemVolumeExists(): Boolean = max(AudioManager.STREAM_SYSTEM) > 0

    /**
     * Sets the ringer to another level and sees whether the notification volume follows; both
     * volumes are restored afterwards.
     */
    fun areRingerAndNotificationMerged(): Boolean {
        val ring = getRingVolume()
        val notification = getNotificationVolume()
        // The probe is the lowest level in 0..max that equals neither current value; for example,
        // ring 0 and notification 1 give 2. If no such level exists (max 1 with levels 0 and 1),
        // the test returns false without changing anything.
        val probe = (0..getMaxRingVolume()).firstOrNull { it != ring && it != notification } ?: return false
        // This really changes the live volumes for a moment; setStream passes no flags, so no
        // volume panel appears and no sound plays.
        setRingVolume(probe)
        val merged = getNotificationVolume() == probe
        setRingVolume(ring)
        setNotificationVolume(notification)
        return merged
    }

    /** Sets the vibrate-when-ringing setting now (needs the write-settings permission). */
    fun setVibrateWhenRinging(enabled: Boolean) {
        if (PermissionUtils.canWriteSettings(context)) {
            Settings.System.putInt(context.contentResolver, VIBRATE_WHEN_RINGING, if (enabled) 1 else 0)
        }
    }

    fun getSystemVolume() = volume(AudioManager.STREAM_SYSTEM)
    fun getRingVolume() = volume(AudioManager.STREAM_RING)
    fun getNotificationVolume() = volume(AudioManager.STREAM_NOTIFICATION)
    fun getMediaVolume() = volume(AudioManager.STREAM_MUSIC)
    fun getAlarmVolume() = volume(AudioManager.STREAM_ALARM)
    fun getIncallVolume() = volume(AudioManager.STREAM_VOICE_CALL)
    /**
     * Falls back to the live in-call volume until a speakerphone level has been stored.
     */
    fun getSpeakerphoneVolume() = Preferences.getInstance().getInt(SPEAKERPHONE_KEY, getIncallVolume())

    fun setSystemVolume(value: Int) = setStream(AudioManager.STREAM_SYSTEM, value)
    fun setRingVolume(value: Int) = setStream(AudioManager.STREAM_RING, value)
    fun setNotificationVolume(value: Int) = setStream(AudioManager.STREAM_NOTIFICATION, value)
    fun setMediaVolume(value: Int) = setStream(AudioManager.STREAM_MUSIC, value)
    fun setAlarmVolume(value: Int) = setStream(AudioManager.STREAM_ALARM, value)
    fun setIncallVolume(value: Int) = setStream(AudioManager.STREAM_VOICE_CALL, value)

    /** Remembers the speakerphone volume and sets it at once while the speaker is on. */
    fun setSpeakerphoneVolume(value: Int) {
        Preferences.getInstance().putInt(SPEAKERPHONE_KEY, value)
        @Suppress("DEPRECATION")
        if (getAudioManager().isSpeakerphoneOn) setStream(AudioManager.STREAM_VOICE_CALL, value)
    }

    fun getMaxSystemVolume() = max(AudioManager.STREAM_SYSTEM)
    fun getMaxRingVolume() = max(AudioManager.STREAM_RING)
    fun getMaxNotificationVolume() = max(AudioManager.STREAM_NOTIFICATION)
    fun getMaxMediaVolume() = max(AudioManager.STREAM_MUSIC)
    fun getMaxAlarmVolume() = max(AudioManager.STREAM_ALARM)
    fun getMaxIncallVolume() = max(AudioManager.STREAM_VOICE_CALL)
    /**
     * Speakerphone has no stream of its own, so its range is that of the voice-call stream.
     */
    fun getMaxSpeakerphoneVolume() = max(AudioManager.STREAM_VOICE_CALL)

    private fun volume(stream: Int) = getAudioManager().getStreamVolume(stream)

    private fun max(stream: Int) = getAudioManager().getStreamMaxVolume(stream)

    private fun setStream(stream: Int, value: Int) {
        try {
            // Clamps to 0..max of the stream: with max 15, a value of 20 becomes 15 and -3 becomes
            // 0. Flags 0 means no volume panel and no sound.
            getAudioManager().setStreamVolume(stream, Math.min(Math.max(value, 0), max(stream)), 0)
        } catch (e: SecurityException) {
            Logger.warn("ProfileApplier: volume of stream $stream refused: $e")
        }
    }

    /** Sets the do-not-disturb mode (0 leaves it) only when the app has been granted access. */
    private fun applyInterruptionFilter(mode: Int) {
        // The policy-access check and setInterruptionFilter exist only from M on, so older devices
        // skip this step; any nonzero mode is passed on unchanged.
        if (mode == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Checked first because setInterruptionFilter throws without access; this way the
        // profile's other settings still apply.
        if (nm.isNotificationPolicyAccessGranted) {
            nm.setInterruptionFilter(mode)
        } else {
            Logger.warn("ProfileApplier: no do-not-disturb access")
        }
    }

    companion object Keys {
        private const val SPEAKERPHONE_KEY = "speakerphoneVolume"
        /**
         * applyProfile and setVibrateWhenRinging write straight into Settings.System under this
         * name.
         */
        private const val VIBRATE_WHEN_RINGING = "vibrate_when_ringing"
        const val UPDATE_NOTIFICATION_ACTION = "updateProfileServiceNotification"

        /** Preference key of the number of profiles applied so far. */
        fun appliedCountKey() = "profileAppliedCount"

        /** Re-applies the current profile, e.g. after a setting that changes how it applies. */
        fun apply() {
            // Goes through the full applyProfile, so the lock still wins and the count and history
            // grow. With no current id it only logs and returns false.
            ProfileApplier().apply(CurrentProfile.getCurrentId(), ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE)
        }

        /** Tells the notification-bar switcher to redraw its volume levels. */
        fun onVolumesChanged() {
            // A local broadcast, so it reaches only receivers inside this app's process.
            LocalBroadcastManager.getInstance(ContextKeeper.getAppContext()).sendBroadcast(Intent(UPDATE_NOTIFICATION_ACTION))
            BufferChangesJob.sendAction("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST")
        }

        /**
         * After the advanced settings: with auto-detect off, the boxes ticked by hand stand for what
         * detection would find (a system volume; ringer and notification as one volume).
         */
        @JvmStatic
        fun reset() {
            val prefs = Preferences.getInstance()
            // Auto-detect defaults to on. Only when it is off are the hand-set boxes copied over
            // the detected flags; when it is on, nothing is written.
            if (!prefs.getBoolean("autoDetectKey", true)) {
                prefs.putBoolean("systemVolumeExist", prefs.getBoolean("manualSetSystem", false))
                prefs.putBoolean("ringerAndNotificationVolumesMerged", prefs.getBoolean("manualSetRingerAndNotification", false))
            }
        }
    }

    @Suppress("DEPRECATION")
    fun isSpeakerphone(): Boolean = getAudioManager().isSpeakerphoneOn

    /** Brings what shows the stored state outside the app (quick-schedule notification, switcher's volume bars) up to date. */
    fun applyAll() {
        // NotificationUpdater runs first, then the same two broadcasts that applyProfile sends
        // through onVolumesChanged.
        NotificationUpdater.update(context)
        onVolumesChanged()
    }
}

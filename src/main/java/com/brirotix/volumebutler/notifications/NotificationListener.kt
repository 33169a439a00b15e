/*
 * Reacts to each posted notification by looking up the stored entries for the current profile and
 * the posting app, then playing that entry's vibration pattern and sound. onNotificationPosted
 * passes the package name to launchSoundCoroutine, which lets only one tryWeave job run at a time.
 * That job runs playForPackage and then waits 500 ms, so a notification that arrives while a job
 * is still active is dropped. playForPackage reads entries through NotificationDao and uses only
 * the first one: its message is parsed as a vibration pattern and its summary as a sound URI.
 * weaveJob is the only state shared between calls, and onDestroy cancels it.
 */
package com.brirotix.volumebutler.notifications

import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import com.brirotix.volumebutler.model.Notifications
import com.brirotix.volumebutler.resource.Utils
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.NotificationDao
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.CurrentProfile
import com.brirotix.volumebutler.utils.Logger
import kotlinx.coroutines.experimental.delay

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class NotificationListener : NotificationListenerService() {

    /**
     * Holds the most recent job from launchSoundCoroutine. While that job is active no new one
     * starts, and onDestroy cancels it.
     */
    private var weaveJob: WeaveCoroutine? = null

    /**
     * Returns true or false depending on whether the permission to read notifications has been
     * granted to the application.
     */
    companion object {

        fun isListenerEnabled(): Boolean {
            val granted = ComponentName(
                    ContextKeeper.getAppContext(), NotificationListener::class.java)
            val flat = Settings.Secure.getString(
                    ContextKeeper.getAppContext().contentResolver,
                    "enabled_notification_listeners")

            // A substring match of the flattened component name against the secure setting. If no
            // listener is enabled the setting is null, which counts as not granted.
            val listenerEnabled = flat != null && flat.contains(granted.flattenToString())

            return listenerEnabled
        }

    }

    /**
     * Each call owns a fresh MediaPlayer and plays the URI once on the notification stream. The
     * player is released by the completion listener, or right away in the catch if any setup step
     * throws.
     */
    private fun playSound(context: Context, soundUri: Uri) {
        val soundPlayer = MediaPlayer()
        try {
            soundPlayer.setDataSource(context, soundUri)

            // On API 26 and up the stream is chosen through AudioAttributes with notification
            // usage. Older versions set the stream type directly.
            if (Build.VERSION.SDK_INT >= 26) {
                val attrs = AudioAttributes.Builder()
                attrs.setUsage(AudioAttributes.USAGE_NOTIFICATION)
                attrs.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                soundPlayer.setAudioAttributes(attrs.build())
            } else {
                @Suppress("DEPRECATION")
                soundPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            }

            soundPlayer.setOnCompletionListener {
                soundPlayer.stop()
                soundPlayer.release()
            }
            // prepare is synchronous, so the calling coroutine waits until the source is ready.
            // Playback then continues after start returns.
            soundPlayer.prepare()
            soundPlayer.start()

        } catch (e: Exception) {
            Logger.error("ERROR NotificationListener:makeSound() " + e)
            soundPlayer.release()
        }
    }

    private fun launchSoundCoroutine(context: Context, packageName: String) {
        weaveJob?.let {
            if (it.isActive) return
        }

        // The job covers playForPackage plus the delay. For example, a second notification posted
        // 300 ms after the first finds the job active and plays nothing.
        weaveJob = tryWeave {
            playForPackage(context, packageName)
            delay(500)
        }.catch_ {
            // errors are ignored
        }
    }

    /**
     * A repeat index of -1 plays the waveform once, on both API paths.
     */
    private fun vibrate(context: Context, pattern:  LongArray) {

        val vibrator = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {

            if (Build.VERSION.SDK_INT >= 26) {

                // On API 26 and up, an empty pattern or a pattern of exactly [0] is skipped. The
                // pre-26 branch passes the pattern through without these checks.
                if(pattern.isNotEmpty()) {
                    if(pattern.size == 1 && pattern.single() == 0L) {
                        // A single zero entry means no vibration
                    } else {
                        val vibrationEffect = VibrationEffect.createWaveform(pattern, -1)
                        vibrator.vibrate(vibrationEffect)
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(pattern, -1)
            }
        }
    }

    private fun playForPackage(context: Context, packageName: String?) {

        val profileId = CurrentProfile.getCurrentId()

        // Without a current profile nothing is looked up or played.
        if(TextUtils.isEmpty(profileId)) {
            return
        }

        if(packageName.isNullOrBlank()) {
            return
        }

        val notifications: ArrayList<Notifications> = NotificationDao.getNotifications(context, profileId, packageName)

        if(notifications.isEmpty()) {
            return
        }

        // Only the first entry is used, even when the DAO returns several for this profile and
        // package.
        val notification: Notifications = notifications.first()

        //Plays vibration
        val pattern = Utils.parseVibrate(notification.message)
        // When parseVibrate yields null, the vibration is skipped but the sound is still played.
        if(pattern != null) {
            vibrate(context, pattern)
        }

        //Plays Sound
        if (!TextUtils.isEmpty(notification.summary)) {
            // The summary field holds the sound URI as a string.
            val soundUri = Uri.parse(notification.summary)
            playSound(context, soundUri)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This cancels a pending delay. A sound that has already started is released by its own
        // completion listener, not by this call.
        weaveJob?.cancel()
    }

    /**
     * Runs event handler when the device received a notification.
     */
    override fun onNotificationPosted(statusBarNotification: StatusBarNotification) {
        val packageName = statusBarNotification.packageName
        // Every posted notification goes through the one-job gate in launchSoundCoroutine,
        // including repeated posts from the same app.
        launchSoundCoroutine(applicationContext, packageName)
    }

    /**
     * Empty event handler when the device removes a notification.
     */
    override fun onNotificationRemoved(notification: StatusBarNotification) {
        // empty
    }
}

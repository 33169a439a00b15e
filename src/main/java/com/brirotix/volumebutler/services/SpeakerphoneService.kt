/*
 * Keeps the in-call volume in step with the speakerphone state while a call is active.
 * onStartCommand saves the normal in-call volume and the stored speakerphone volume, starts a
 * polling thread and posts a foreground notification. The thread checks the speakerphone flag
 * every 500 ms and, on each change, applies one of the two saved volumes. onDestroy stops the
 * thread, restores the normal volume and notifies ProfileApplier.Keys. A companion isRunning flag
 * lets callers check whether the service has been started.
 */
package com.brirotix.volumebutler.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.utils.ProfileApplier

class SpeakerphoneService : Service() {

    /**
     * The thread's identity is the stop signal. The watcher loops only while it is still the
     * current monitorThread, so clearing this field ends the loop.
     */
    @Volatile
    private var monitorThread: Thread? = null
    /**
     * The last speakerphone state the watcher has seen. It starts false, so if speakerphone is
     * already on at start, the first poll applies speakerphoneVolume.
     */
    @Volatile
    private var speakerphoneOn = false
    @Volatile
    private var speakerphoneVolume = 0
    /**
     * Saved in onStartCommand and restored in onDestroy and whenever the speakerphone turns off.
     */
    @Volatile
    private var normalVolume = 0

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        // The monitor is stopped before the restore, so a late watcher pass cannot overwrite it.
        // applySpeakerphone checks thread identity under the same lock.
        stopMonitor()
        applyVolume(normalVolume)
        ProfileApplier.Keys.onVolumesChanged()

        isRunning = false
        stopSelf()
    }

    private fun applyVolume(vol: Int) {
        ProfileApplier().setIncallVolume(vol)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        isRunning = true

        // Both volumes are read again on every start command.
        normalVolume = readNormalVolume()
        speakerphoneVolume = readSpeakerphoneVolume()

        startMonitor()
        startForegroundNotification()

        // START_NOT_STICKY means the system does not restart the service with a null intent, which
        // the non-null intent parameter requires.
        return Service.START_NOT_STICKY
    }

    @Synchronized
    fun startMonitor() {
        // Calling this while a thread exists does nothing, so repeated start commands never spawn
        // a second watcher.
        if (monitorThread == null) {
            monitorThread = Thread(volumeWatcher)
            monitorThread!!.start()
        }
    }

    @Synchronized
    fun stopMonitor() {
        if (monitorThread != null) {
            val temp = monitorThread
            // The field is cleared before the interrupt, so the watcher fails its identity check
            // on the next loop.
            monitorThread = null
            temp!!.interrupt()
        }
    }

    private val volumeWatcher = Runnable {
        while (Thread.currentThread() === monitorThread) {
            // Volume is set only on transitions. For example, off to on applies speakerphoneVolume
            // once, not every 500 ms.
            if (speakerphoneOn != readSpeakerphoneFlag()) {
                speakerphoneOn = readSpeakerphoneFlag()
                applySpeakerphone(speakerphoneOn)
            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    @Synchronized
    private fun applySpeakerphone(speakerphoneOn: Boolean) {
        // A watcher that stopMonitor has already let go sets nothing, so the normal volume that
        // onDestroy restores stays.
        if (Thread.currentThread() !== monitorThread) return
        if (speakerphoneOn) {
            applyVolume(speakerphoneVolume)
        } else {
            applyVolume(normalVolume)
        }
    }

    private fun readSpeakerphoneFlag(): Boolean {
        // Synchronizes on the service, the same lock as the @Synchronized start, stop and apply
        // methods.
        synchronized(this) {
            return ProfileApplier().isSpeakerphone()
        }
    }

    private fun readNormalVolume(): Int {
        return ProfileApplier().getIncallVolume()
    }

    private fun readSpeakerphoneVolume(): Int {
        return ProfileApplier().getSpeakerphoneVolume()
    }

    private fun startForegroundNotification() {
        // A fixed id, so that notify and startForeground refer to the same notification.
        val NOTIFICATION_ID = 77562
        val CHANNEL_ID = "SPEAKERPHONE_NOTIFICATION_CHANNEL"

        // On API 26 and up this value is also the channel importance. Below 26 it acts only as the
        // notification priority.
        val importance = when {
            Build.VERSION.SDK_INT >= 26 -> NotificationManager.IMPORTANCE_LOW
            else -> NotificationCompat.PRIORITY_LOW
        }

        // The framework builder: Kotlin 1.3 here cannot use the support library's nested Builder.
        @Suppress("DEPRECATION")
        val notification = (if (Build.VERSION.SDK_INT >= 26) Notification.Builder(applicationContext, CHANNEL_ID) else Notification.Builder(applicationContext))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_speakerphone_title))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setShowWhen(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(importance)
                .build()

        val mNotificationService = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val context = applicationContext

        // On API 26 and up the channel must exist before notify for the notification to be shown.
        createChannel(context, CHANNEL_ID, importance, mNotificationService)

        mNotificationService.notify(NOTIFICATION_ID, notification)

        startForeground(NOTIFICATION_ID, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Suppress("SameParameterValue")
    private fun createChannel(context: Context, CHANNEL_ID: String, importance: Int, manager: NotificationManager?) {
        manager?.let {
            if (Build.VERSION.SDK_INT >= 26) {

                val channelList = manager.notificationChannels
                channelList.forEach {
                    // The return leaves createChannel as soon as a channel with this id exists, so
                    // an existing channel is not created again.
                    if (CHANNEL_ID == it.id) return
                }

                val channelTitle = context.getString(R.string.channel_title_notification_speakerphone)
                val channelDescription = context.getString(R.string.channel_description_notification_speakerphone)

                val channel = NotificationChannel(CHANNEL_ID, channelTitle, importance)
                channel.description = channelDescription
                channel.setShowBadge(false)
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.setBypassDnd(true)
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

                manager.createNotificationChannel(channel)
            }
        }

    }

    companion object {

        private var isRunning = false

        fun isRunning() : Boolean = isRunning
    }
}

/*
 * Keeps a foreground service alive with an ongoing notification holding up to six profile shortcut
 * buttons, optionally with volume bars in place of the sixth. It also applies charging profiles
 * when power is connected or disconnected. Callers use refresh in the companion, which does one of
 * three things: starts the service while isServiceRunning is false, sends a local update broadcast
 * that localChangeReceiver turns into a redraw, or stops the service when notifications are
 * switched off. Each button is a service PendingIntent carrying an id extra, and onStartCommand
 * reads it back to apply the profile stored under notificationPrefix plus that id, or to open the
 * app for controlRequestId. makeNotification builds the RemoteViews on a background coroutine,
 * cancelling any earlier build, and then either promotes the service with startForeground or
 * updates the same notification id through NotificationManager.
 */
package com.brirotix.volumebutler.extras

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.ColorInt
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.storage.ChargeStore
import com.brirotix.volumebutler.storage.QuickStore
import com.brirotix.volumebutler.jobs.RestartNotificationServiceJob
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.utils.CallPrefs
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.CurrentProfile
import com.brirotix.volumebutler.utils.DeviceQuirks
import com.brirotix.volumebutler.utils.Preferences
import com.brirotix.volumebutler.utils.ProfileApplier
import com.brirotix.volumebutler.utils.ProfileNames
import com.brirotix.volumebutler.utils.Logger.Companion.debug as logDebug
import com.brirotix.volumebutler.utils.Logger.Companion.isActive as logCheck
import com.brirotix.volumebutler.utils.Logger.Companion.isAllowed as unlimitedCheck
import com.brirotix.volumebutler.wear.WearReceiver
import com.brirotix.volumebutler.widgets.WidgetRenderer

/**
 * isServiceRunning in the companion tracks this lifecycle, true from onCreate until onDestroy, and
 * refresh relies on it to choose between starting the service and broadcasting an update.
 */
class NotificationProfilesService : Service() {

    /**
     * Handle of the latest makeNotification build; each call cancels the previous one before
     * replacing it, and onDestroy cancels it so no build outlives the service.
     */
    private var weaveCoroutine: WeaveCoroutine? = null

    /**
     * The service is only started, never bound; returning null refuses any bind request.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        logDebug("NotificationProfilesService:onCreate")

        // Set before any work, so a refresh call during setup sends the update broadcast
        // instead of starting the service again.
        isServiceRunning = true

        // Registered at runtime, so charge profiles react to power changes only while this service
        // is alive; onDestroy unregisters it.
        val chargeFilter = IntentFilter()
        chargeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        chargeFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        registerReceiver(chargingReceiver, chargeFilter)

        // In-process receiver for the update action that refresh sends when the service is already
        // running.
        val intentFilter = IntentFilter()
        intentFilter.addAction(updateAction)
        LocalBroadcastManager.getInstance(this).registerReceiver(localChangeReceiver, intentFilter)

        // Promotes the service to foreground right away; refresh starts it with
        // startForegroundService on O.
        makeNotification(this, true)
    }

    /**
     * Unregisters both receivers registered in onCreate and cancels any pending build before the
     * running flag is cleared.
     */
    override fun onDestroy() {
        unregisterReceiver(chargingReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localChangeReceiver)

        weaveCoroutine?.cancel()

        super.onDestroy()
        // Cleared after super.onDestroy, so any refresh from here on starts the service again
        // instead of broadcasting to a dead one.
        isServiceRunning = false

        // Scheduled on every destroy, including the stopService call that refresh makes when
        // notifications are disabled.
        RestartNotificationServiceJob.schedule()
    }

    /**
     * Redraws with firstTime false, so the existing foreground notification is updated through
     * notify rather than startForeground.
     */
    private val localChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logDebug("NotificationProfilesService:localChangeReceiver")

            val action = intent.action
            if (action == updateAction) {
                makeNotification(ContextKeeper.appContext, false)
            }
        }
    }

    /**
     * Three paths: an id equal to controlRequestId (10, set by the volume bars) opens the app; any
     * other id is a profile slot (1 to 6) and is applied; no id, as with the plain start from
     * refresh, builds the notification and calls startForeground. START_STICKY asks the system to
     * recreate the service after it is killed, and the null intent it then delivers takes the
     * no-id path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras

        if (extras != null && extras.containsKey("id")) {

            if (extras.getInt("id") == controlRequestId) {
                // id is one of the controls (volume) - open the app
                logDebug("NotificationProfilesService:onStartCommand(1)")
                // Falls back to an empty Intent when the package has no launch activity.
                val openAppIntent = ContextKeeper.appContext.packageManager.getLaunchIntentForPackage(ContextKeeper.appContext.packageName) ?: Intent()
                openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextKeeper.appContext.startActivity(openAppIntent)
            } else {
                // otherwise apply profile
                logDebug("NotificationProfilesService:onStartCommand(2)")
                applyProfile(applicationContext, extras)
            }

            // Sent after either action so the notification shade closes once a button has been
            // tapped.
            ContextKeeper.appContext.sendBroadcast(Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        } else {
            // no id: create the notification
            logDebug("NotificationProfilesService:onStartCommand(3)")
            // Also reached right after onCreate, whose own build is then cancelled and replaced by
            // this one through weaveCoroutine.
            makeNotification(ContextKeeper.appContext, true)
        }

        return Service.START_STICKY
    }

    /**
     * Looks up the profile id stored under notificationPrefix plus the slot id, for example
     * notificationProiflesPrefix3 for the third button; an empty or missing entry applies nothing.
     * Ids of 0 or less, including a missing extra, skip both the apply and the redraw.
     */
    private fun applyProfile(context: Context, extras: Bundle?) {
        logDebug("NotificationProfilesService:applyProfile")

        val notificationId = extras?.getInt("id") ?: 0

        if (notificationId > 0) {
            val profileToApplyId = Preferences.getInstance().getString(notificationPrefix + notificationId, "")

            if (!TextUtils.isEmpty(profileToApplyId)) {
                ProfileApplier().applyProfile(
                    profileToApplyId, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE
                )
            }

            // Redraws even when nothing was applied, so the active dot and tinted icon follow the
            // current profile.
            makeNotification(context, false)
        }
    }

    // Adds the wearable actions as buttons
    private fun addWearActions(context: Context, builder: NotificationCompat.Builder) {
        // Wearable actions need KITKAT_WATCH or later; on older releases the builder is left
        // untouched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            val wearableExtender = NotificationCompat.WearableExtender()

            // open app action
            val openAppIntent = Intent(context, WearReceiver::class.java)
            openAppIntent.action = "wearNotificationOpenAppClick"
            // Request code 0 and its own action name keep this broadcast apart from the stop
            // action below, which uses code 1.
            val openAppPendingIntent = PendingIntent.getBroadcast(
                context, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            val openAppAction = NotificationCompat.Action.Builder(
                R.drawable.ic_open_app, context.getString(R.string.common_open), openAppPendingIntent
            ).build()
            wearableExtender.addAction(openAppAction)

            // stop quick schedule action
            val quickSchedules = QuickStore.getAll(context)
            // The stop action is offered only while QuickStore holds at least one quick schedule,
            // which is checked again at each redraw.
            if (quickSchedules.isNotEmpty()) {
                val appCancelIntent = Intent(context, WearReceiver::class.java)
                appCancelIntent.action = "wearNotificationStopQuickClick"
                val appCancelPendingIntent = PendingIntent.getBroadcast(
                    context, 1, appCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                val appCancelAction = NotificationCompat.Action.Builder(
                    R.drawable.zz_ic_action_cancel,
                    context.getString(R.string.quick_schedule_stop),
                    appCancelPendingIntent
                ).build()
                wearableExtender.addAction(appCancelAction)
            }

            builder.extend(wearableExtender)
        }
    }

    /**
     * Deletes the defaultChannelId channel on every call, then creates or updates the channel with
     * the given id; a null manager or a release before O does nothing. The channel is silent, with
     * no badge, lights or vibration, is allowed through Do Not Disturb and is fully shown on the
     * lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(
        context: Context, channelId: String, mImportance: Int, manager: NotificationManager?
    ) {
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(defaultChannelId)

            val name = context.getString(R.string.channel_title_notification_profiles)
            val description = context.getString(R.string.channel_description_notification_profiles)
            val mChannel = NotificationChannel(channelId, name, mImportance)
            mChannel.description = description
            mChannel.setShowBadge(false)
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            mChannel.setBypassDnd(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(mChannel)
        }
    }

    /**
     * firstTime chooses startForeground, which a start from refresh requires, over notify; both
     * use the fixed notificationId, so each build replaces the same notification. Any failure
     * inside the background block is swallowed by catch_, and nothing is posted for that call.
     */
    private fun makeNotification(context: Context, firstTime: Boolean) {
        logDebug("NotificationProfilesService:makeNotification")

        // Cancelling first means only the newest request finishes when several refreshes arrive
        // close together.
        weaveCoroutine?.cancel()
        weaveCoroutine = tryWeave {

            inBackground {
                // create the pending actions
                val intent = Intent(context, NotificationProfilesService::class.java)
                // One Intent is reused for all six buttons: each getService call captures the
                // extras present at that moment, and the distinct request codes 1 to 6 keep six
                // separate PendingIntents, with FLAG_UPDATE_CURRENT refreshing the extras of an
                // existing one.
                intent.putExtra("id", 1)
                val id1 = PendingIntent.getService(
                    context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                intent.putExtra("id", 2)
                val id2 = PendingIntent.getService(
                    context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                intent.putExtra("id", 3)
                val id3 = PendingIntent.getService(
                    context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                intent.putExtra("id", 4)
                val id4 = PendingIntent.getService(
                    context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                intent.putExtra("id", 5)
                val id5 = PendingIntent.getService(
                    context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                intent.putExtra("id", 6)
                val id6 = PendingIntent.getService(
                    context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )

                // create the remote view
                val contentView = RemoteViews(context.packageName, R.layout.notification_profiles_layout)
                // Clicks go to the slot containers (the _item ids), while updateProfileSlot draws
                // the icons into the image ids.
                contentView.setOnClickPendingIntent(R.id.ib_one_item, id1)
                contentView.setOnClickPendingIntent(R.id.ib_two_item, id2)
                contentView.setOnClickPendingIntent(R.id.ib_three_item, id3)
                contentView.setOnClickPendingIntent(R.id.ib_four_item, id4)
                contentView.setOnClickPendingIntent(R.id.ib_five_item, id5)
                contentView.setOnClickPendingIntent(R.id.ib_six_item, id6)

                val enabledProfile = CurrentProfile.get()
                // With no current profile this is the empty string; empty slots are hidden before
                // the active flag matters, so they never show the dot.
                val activeProfileId = enabledProfile?.id ?: ""

                // The test is strictly greater than KITKAT: on API 19 the inactive icons are
                // white, while from API 20 upward they use notification_off_icon_color.
                val colorOne: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    ContextCompat.getColor(context, R.color.notification_off_icon_color)
                } else {
                    Color.WHITE
                }

                // Slot keys are notificationPrefix followed by the slot digit, matching the id
                // extras 1 to 5 set above, so a tap on slot n applies the profile read here.
                val profile1 = Preferences.getInstance().getString(notificationPrefix + "1", "")
                updateProfileSlot(
                    profile1, contentView, context, R.id.ib_one, R.id.ib_one_item, R.id.dot_one,
                    profile1 == activeProfileId, colorOne
                )

                val profile2 = Preferences.getInstance().getString(notificationPrefix + "2", "")
                updateProfileSlot(
                    profile2, contentView, context, R.id.ib_two, R.id.ib_two_item, R.id.dot_two,
                    profile2 == activeProfileId, colorOne
                )

                val profile3 = Preferences.getInstance().getString(notificationPrefix + "3", "")
                updateProfileSlot(
                    profile3, contentView, context, R.id.ib_three, R.id.ib_three_item,
                    R.id.dot_three, profile3 == activeProfileId, colorOne
                )

                val profile4 = Preferences.getInstance().getString(notificationPrefix + "4", "")
                updateProfileSlot(
                    profile4, contentView, context, R.id.ib_four, R.id.ib_four_item, R.id.dot_four,
                    profile4 == activeProfileId, colorOne
                )

                val profile5 = Preferences.getInstance().getString(notificationPrefix + "5", "")
                updateProfileSlot(
                    profile5, contentView, context, R.id.ib_five, R.id.ib_five_item, R.id.dot_five,
                    profile5 == activeProfileId, colorOne
                )

                // volume levels replace the sixth slot when enabled
                if (CallPrefs.isVolumesInNotificationEnabled()) {
                    // With volumes on, the sixth slot is hidden whatever profile it stores, and
                    // its place goes to the volume bars.
                    contentView.setViewVisibility(R.id.volume_levels_wrapper, View.VISIBLE)
                    contentView.setViewVisibility(R.id.ib_six_item, View.GONE)

                    // Passes the shared intent on; updateVolumeBars overwrites its id extra with
                    // controlRequestId, after the six slot PendingIntents have already captured
                    // theirs.
                    updateVolumeBars(contentView, intent)
                } else {
                    contentView.setViewVisibility(R.id.volume_levels_wrapper, View.GONE)

                    val profile6 = Preferences.getInstance().getString(notificationPrefix + "6", "")

                    // For an empty entry the visibility is left to updateProfileSlot, which sets
                    // the slot to GONE.
                    if (!TextUtils.isEmpty(profile6)) {
                        contentView.setViewVisibility(R.id.ib_six_item, View.VISIBLE)
                    }

                    updateProfileSlot(
                        profile6, contentView, context, R.id.ib_six, R.id.ib_six_item, R.id.dot_six,
                        profile6 == activeProfileId, colorOne
                    )
                }

                // pick channel, priority and importance
                val priority: Int
                // Stays IMPORTANCE_LOW except when the icon is hidden on O and later.
                var importance = NotificationManager.IMPORTANCE_LOW
                val channelId: String

                // Example: with the icon shown, the notification gets PRIORITY_MAX on the HIGH
                // channel; with it hidden on O, it gets PRIORITY_MIN on the LOW channel with
                // IMPORTANCE_MIN.
                if (!CallPrefs.isNotificationIconHidden()) {
                    // Below O the priority is what counts.
                    priority = NotificationCompat.PRIORITY_MAX
                    channelId = highChannelId
                } else {
                    priority = NotificationCompat.PRIORITY_MIN

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // The high-priority channel is still created with IMPORTANCE_LOW.
                        importance = NotificationManager.IMPORTANCE_MIN
                    }

                    channelId = lowChannelId
                }

                // create the notification
                val mBuilder = NotificationCompat.Builder(context, channelId)
                    .setContentTitle("")
                    .setContentText("")
                    .setContent(contentView)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(priority)

                addWearActions(context, mBuilder)

                // The profile icon is used only when a profile is current, the icon setting is on
                // and its resource resolves to a non-zero id; otherwise the app's notification
                // icon is used.
                if (enabledProfile != null && CallPrefs.isNotificationIconEnabled() && CurrentProfile.getIconResource(context, enabledProfile.icon) != 0) {
                    val enabledProfileImage = CurrentProfile.getIconResource(context, enabledProfile.icon)

                    // Before Lollipop the profile drawable goes in as a large bitmap, while the
                    // small icon stays the app's own.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setLargeIcon(ProfileNames.drawableToBitmap(ContextCompat.getDrawable(context, enabledProfileImage)!!))
                            .setSmallIcon(R.drawable.ic_notification_icon)
                    } else {
                        mBuilder.setSmallIcon(enabledProfileImage)
                    }
                } else {
                    mBuilder.setSmallIcon(R.drawable.ic_notification_icon)
                }

                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // On O the channel has to exist before the notification is posted, so the channel
                // chosen above is created or updated on each build.
                createChannel(context, channelId, importance, manager)

                val mainNotification = mBuilder.build()

                // startForeground both posts the notification and promotes the service; later
                // redraws only need notify with the same id.
                if (firstTime) {
                    startForeground(notificationId, mainNotification)
                } else {
                    manager.notify(notificationId, mainNotification)
                }

            }
        } catch_ {
            // errors are ignored
        }
    }

    /**
     * Non-phone devices lose the in-call, ringer and speakerphone bars regardless of preferences,
     * while the system bar follows only its own preference. The notification, media and alarm bars
     * get no visibility change here and keep what the layout gives them.
     */
    private fun updateVolumeBars(contentView: RemoteViews, intent: Intent) {
        val applier = ProfileApplier()

        var showInCall = true
        val showSystem = CallPrefs.isSystemVolumeEnabled()
        var showRinger = CallPrefs.isRingerVolumeEnabled()
        var showSpeakerphone = CallPrefs.isSpeakerphoneVolumeEnabled()

        if (DeviceQuirks.isNonPhoneDevice()) {
            showInCall = false
            showRinger = false
            showSpeakerphone = false
        }

        if (showSystem) {
            contentView.setViewVisibility(R.id.pb_system, View.VISIBLE)
        } else {
            contentView.setViewVisibility(R.id.pb_system, View.GONE)
        }

        if (showRinger) {
            contentView.setViewVisibility(R.id.pb_ringer, View.VISIBLE)
        } else {
            contentView.setViewVisibility(R.id.pb_ringer, View.GONE)
        }

        if (showSpeakerphone) {
            contentView.setViewVisibility(R.id.pb_speakerphone, View.VISIBLE)
        } else {
            contentView.setViewVisibility(R.id.pb_speakerphone, View.GONE)
        }

        if (showInCall) {
            contentView.setViewVisibility(R.id.pb_incall, View.VISIBLE)
        } else {
            contentView.setViewVisibility(R.id.pb_incall, View.GONE)
        }

        // Every bar, hidden or not, is filled with the current level over its stream maximum from
        // ProfileApplier; for example, 5 of 15 shows one third. The final false keeps each bar
        // determinate.
        contentView.setProgressBar(R.id.pb_system, applier.getMaxSystemVolume(), applier.getSystemVolume(), false)
        contentView.setProgressBar(R.id.pb_ringer, applier.getMaxRingVolume(), applier.getRingVolume(), false)
        contentView.setProgressBar(R.id.pb_notifications, applier.getMaxNotificationVolume(), applier.getNotificationVolume(), false)
        contentView.setProgressBar(R.id.pb_media, applier.getMaxMediaVolume(), applier.getMediaVolume(), false)
        contentView.setProgressBar(R.id.pb_alarm, applier.getMaxAlarmVolume(), applier.getAlarmVolume(), false)
        contentView.setProgressBar(R.id.pb_incall, applier.getMaxIncallVolume(), applier.getIncallVolume(), false)
        contentView.setProgressBar(R.id.pb_speakerphone, applier.getMaxSpeakerphoneVolume(), applier.getSpeakerphoneVolume(), false)

        // Request code 10 lies outside the slot codes 1 to 6, so this PendingIntent does not
        // overwrite a slot's, and a tap on the bars leads onStartCommand to open the app.
        intent.putExtra("id", controlRequestId)
        val openInit = PendingIntent.getService(ContextKeeper.appContext, controlRequestId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        contentView.setOnClickPendingIntent(R.id.volume_levels_wrapper, openInit)
    }

    /**
     * An empty profile hides the whole slot with GONE. Otherwise the slot is shown and labelled
     * with the profile name. The active profile gets a visible dot and a colorPrimary icon; any
     * other gets an INVISIBLE dot, which still takes its space in the layout, and an icon in
     * iconColor.
     */
    private fun updateProfileSlot(
        profile: String, contentView: RemoteViews, context: Context,
        imageId: Int, slotId: Int, dotId: Int, active: Boolean, @ColorInt iconColor: Int
    ) {
        if (!TextUtils.isEmpty(profile)) {
            contentView.setViewVisibility(slotId, View.VISIBLE)
            contentView.setContentDescription(slotId, ProfileNames.getName(context, profile))

            if (active) {
                contentView.setViewVisibility(dotId, View.VISIBLE)
                val bitmap = ProfileNames.getIcon(
                    context, profile, ContextCompat.getColor(context, R.color.colorPrimary)
                )
                contentView.setImageViewBitmap(imageId, WidgetRenderer.toBitmap(bitmap))
            } else {
                contentView.setViewVisibility(dotId, View.INVISIBLE)
                val bitmap = ProfileNames.getIcon(context, profile, iconColor)
                contentView.setImageViewBitmap(imageId, WidgetRenderer.toBitmap(bitmap))
            }
        } else {
            contentView.setViewVisibility(slotId, View.GONE)
        }
    }

    /**
     * Only the two power actions are in its filter; any other action would fall through both
     * branches and be ignored.
     */
    private val chargingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_POWER_CONNECTED == intent.action) {
                applyChargeProfiles(context, true)
            } else if (Intent.ACTION_POWER_DISCONNECTED == intent.action) {
                applyChargeProfiles(context, false)
            }
        }
    }

    /**
     * Walks every stored charge entry, and each one that is enabled and passes both logCheck and
     * unlimitedCheck applies its connect or disconnect profile. Several matching entries therefore
     * each apply, in list order, and an empty store does nothing.
     */
    private fun applyChargeProfiles(context: Context, connected: Boolean) {
        val charges = ChargeStore.getAll(context)

        for (charge in charges) {
            if (charge.isEnabled) {
                if (logCheck(charge) && unlimitedCheck(charge)) {
                    if (connected) {
                        ProfileApplier().applyProfile(
                            charge.connectProfileId, ProfileConstants.getChargingEventType(), ProfileConstants.ApplyMode.CONNECT
                        )
                    } else {
                        ProfileApplier().applyProfile(
                            charge.disconnectProfileId, ProfileConstants.getChargingEventType(), ProfileConstants.ApplyMode.DISCONNECT
                        )
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Prefix for the per-slot preference keys, read with slot numbers 1 to 6; the prefix
         * getter exposes it to code that writes those keys.
         */
        private val notificationPrefix = "notificationProiflesPrefix"

        /**
         * Channel id that createChannel deletes whenever it runs on O.
         */
        private val defaultChannelId = "NotificationProfilesChannel"

        private val lowChannelId = "NotificationProfilesChannel_LOW"

        private val highChannelId = "NotificationProfilesChannel_HIGH"

        /**
         * Written only inside this class: true from onCreate until onDestroy.
         */
        var isServiceRunning = false
            private set

        /**
         * Shared by startForeground and notify, so every build replaces the one notification.
         */
        private val notificationId = 68969

        /**
         * Local broadcast action; only localChangeReceiver listens for it, and only while the
         * service runs.
         */
        private val updateAction = "updateProfileServiceNotification"

        val prefix: String
            get() = notificationPrefix

        /**
         * Serves as both the id extra and the request code for the volume-bar click; it lies
         * outside the slot range 1 to 6, so onStartCommand can tell the two apart.
         */
        private val controlRequestId = 10

        /**
         * Can be called in any state: when disabled it stops a running service and otherwise does
         * nothing, when running it sends the update broadcast, and when stopped it starts the
         * service. On O the start uses startForegroundService, which onCreate answers by calling
         * startForeground through makeNotification.
         */
        @JvmStatic
        fun refresh() {
            // The Settings switch turns the switcher off: stop it (its restart job then finds it off).
            if (!CallPrefs.isNotificationsEnabled()) {
                if (isServiceRunning) ContextKeeper.appContext.stopService(Intent(ContextKeeper.appContext, NotificationProfilesService::class.java))
                return
            }
            if (isServiceRunning) {
                logDebug("NotificationProfilesService:refreshOrCreate(1)")
                LocalBroadcastManager.getInstance(ContextKeeper.appContext).sendBroadcast(
                    Intent(updateAction)
                )
            } else {
                logDebug("NotificationProfilesService:refreshOrCreate(2)")

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    ContextKeeper.appContext.startForegroundService(
                        Intent(ContextKeeper.appContext, NotificationProfilesService::class.java)
                    )
                } else {
                    ContextKeeper.appContext.startService(
                        Intent(ContextKeeper.appContext, NotificationProfilesService::class.java)
                    )
                }
            }
        }

        /** Creates the switcher's two channels (low and high priority); run at setup. */
        @JvmStatic
        fun refreshChannels() {
            val context = ContextKeeper.appContext
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // createChannel reads no service state; an unattached instance only carries the call.
            val service = NotificationProfilesService()
            // Before O createChannel returns at once, so both calls do nothing there; on O each
            // call also deletes defaultChannelId.
            service.createChannel(context, lowChannelId, NotificationManager.IMPORTANCE_MIN, manager)
            service.createChannel(context, highChannelId, NotificationManager.IMPORTANCE_LOW, manager)
        }
    }
}

/*
 * Draws a 4x1 home-screen widget showing seven volume channels as partial rings, each tapping
 * through to a popup activity. Any broadcast to the provider, or an onUpdate call, leads to
 * updateWidgets. That method cancels the refresh this object started before, then starts a new
 * weave. The weave fills one RemoteViews with colours, tinted icons, click intents and one ring
 * bitmap per channel, and pushes it to every widget id. computeSweep turns each current/max volume
 * pair into the ring's arc, and setupClickIntent wires each button to the popup. Failures during a
 * refresh are swallowed.
 */
package com.brirotix.volumebutler.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.utils.ProfileApplier

class WidgetCircles4x1 : AppWidgetProvider() {

    companion object {
    }

    /**
     * Handle on the running refresh, so a newer refresh started by this same provider object can
     * cancel an older one.
     */
    private var updateJob: WeaveCoroutine? = null

    /**
     * Scales a volume to degrees out of 270, truncating. Example: 7 of 15 gives 7/15*270 = 126.
     * Any value below 1 gives 0, so a muted channel draws no arc.
     */
    private fun computeSweep(value: Int, total: Int): Int {
        if (value < 1) return 0
        return (value.toDouble() / total * 270f).toInt()
    }

    private fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Cancelling first means two quick triggers, such as onReceive followed by onUpdate for
        // the same broadcast, do not both write views.
        updateJob?.cancel()
        updateJob = tryWeave {
            val packageName = context.packageName
            val layout = R.layout.widget_circles_4x1
            // A single RemoteViews is reused for every widget id; each pass re-applies all views
            // before updateAppWidget is called.
            val remoteViews = RemoteViews(packageName, layout)

            // Colours are read once per refresh and shared by all widget ids.
            val innerPercentageColor = WidgetRenderer.getInnerPercentageColor(context)
            val backgroundColor = WidgetRenderer.getBackgroundColor(context)
            val innerBackgroundColor = WidgetRenderer.getInnerBackgroundColor(context)
            val innerIconColor = WidgetRenderer.getInnerIconColor(context)

            // Go through all created widgets
            for (appWidgetId in appWidgetIds) {
                // The views are prepared and coloured again on every pass, because the same
                // RemoteViews carries over from the previous widget id.
                WidgetRenderer.prepareViews(context, remoteViews)
                WidgetRenderer.applyColor(remoteViews, innerPercentageColor)

                // Setup interactions
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_system)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_ringer)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_notification)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_media)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_alarm)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_incall)
                setupClickIntent(context, remoteViews, appWidgetId, R.id.ib_speakerphone)

                val volume_system = R.drawable.vd_system
                val volume_ringer = R.drawable.vd_ring
                val volume_notification = R.drawable.vd_notification
                val volume_media = R.drawable.vd_media
                val volume_alarm = R.drawable.vd_alarm
                val volume_incall = R.drawable.vd_incall
                val volume_speakerphone = R.drawable.vd_speakerphone

                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_system, volume_system, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_ringer, volume_ringer, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_notification, volume_notification, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_media, volume_media, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_alarm, volume_alarm, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_incall, volume_incall, innerIconColor)
                WidgetRenderer.setTintedIcon(context, remoteViews, R.id.iv_speakerphone, volume_speakerphone, innerIconColor)

                // Ring bitmap dimensions come from resources: an outer size, an inner padding and
                // a stroke width, all in pixels.
                val circleSize = context.resources.getDimensionPixelSize(R.dimen.widget_circle_size)
                val padding = context.resources.getDimensionPixelOffset(R.dimen.widget_padding)
                val stroke = context.resources.getDimensionPixelOffset(R.dimen.widget_stroke_width)

                //Generate values to be used
                val sys_c = computeSweep(ProfileApplier().getSystemVolume(), ProfileApplier().getMaxSystemVolume())

                //Generate to UI
                remoteViews.setImageViewBitmap(R.id.ib_system, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, sys_c))
                // Each channel follows the system ring's pattern: current and max volume from a
                // fresh ProfileApplier go through computeSweep. The result is paired with the 135
                // and 270 literals, and 270 is the same full span computeSweep scales to.
                remoteViews.setImageViewBitmap(R.id.ib_ringer, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getRingVolume(), ProfileApplier().getMaxRingVolume())))
                remoteViews.setImageViewBitmap(R.id.ib_notification, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getNotificationVolume(), ProfileApplier().getMaxNotificationVolume())))
                remoteViews.setImageViewBitmap(R.id.ib_media, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getMediaVolume(), ProfileApplier().getMaxMediaVolume())))
                remoteViews.setImageViewBitmap(R.id.ib_alarm, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getAlarmVolume(), ProfileApplier().getMaxAlarmVolume())))
                remoteViews.setImageViewBitmap(R.id.ib_incall, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getIncallVolume(), ProfileApplier().getMaxIncallVolume())))
                remoteViews.setImageViewBitmap(R.id.ib_speakerphone, WidgetRenderer.createCircleBitmap(padding, stroke, backgroundColor, innerBackgroundColor, circleSize, circleSize, 135, 270, computeSweep(ProfileApplier().getSpeakerphoneVolume(), ProfileApplier().getMaxSpeakerphoneVolume())))

                // Request the widgets to update
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            }
        }.catch_ {
            // Errors are ignored
        }
    }

    private fun setupClickIntent(context: Context, remoteViews: RemoteViews, appWidgetId: Int, resId: Int) {
        val popup = Intent(context, WidgetCirclesPopup::class.java).apply {
            // The popup reads these extras; resId tells it which channel button was tapped.
            putExtra("eventType", 4)
            putExtra("resId", resId)
            // The widget id goes into the data URI so that intents for different widget instances
            // are not treated as equal and do not share one PendingIntent.
            data = ContentUris.withAppendedId(Uri.EMPTY, appWidgetId.toLong())
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The button id serves as request code, keeping each button's PendingIntent separate.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching one that already exists.
        val pendingPopup = PendingIntent.getActivity(context, resId, popup, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(resId, pendingPopup)
    }

    /**
     * Every broadcast this provider receives refreshes all of its instances, not only standard
     * widget updates.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val thisAppWidget = ComponentName(context, javaClass)
        updateWidgets(context, appWidgetManager, appWidgetManager.getAppWidgetIds(thisAppWidget))
        // For an update broadcast, super dispatches to onUpdate, which starts a second refresh and
        // cancels the one just started.
        super.onReceive(context, intent)
    }

    /**
     * Refreshes only the ids the system passes in, then defers to the base class.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}

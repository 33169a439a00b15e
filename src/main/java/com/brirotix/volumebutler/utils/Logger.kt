/*
 * Central logging plus a few rule checks the services share. Messages go to logcat under one tag
 * and, except for debug, also to LogFile, with an ERROR or WARN prefix where it applies. isActive
 * tests a rule's ticked weekdays and time window against the current clock. isAllowed ranks a rule
 * among the stored rules of its kind to apply the free-version limit, and the rest are small time,
 * type and device helpers.
 */
package com.brirotix.volumebutler.utils

import android.util.Log
import com.brirotix.volumebutler.model.AppControl
import com.brirotix.volumebutler.model.BaseExtended
import com.brirotix.volumebutler.model.BaseFurtherExtended
import com.brirotix.volumebutler.model.Charge
import com.brirotix.volumebutler.model.Location
import com.brirotix.volumebutler.model.WiFi
import com.brirotix.volumebutler.storage.AppControlStore
import com.brirotix.volumebutler.storage.ChargeStore
import com.brirotix.volumebutler.storage.LocationStore
import com.brirotix.volumebutler.storage.WiFiEventStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Logs to logcat and to the app's log file (LogFile).
 */
class Logger {

    companion object {
        private const val TAG = "VolumeButler"

        /** Where the log file lives. */
        @JvmStatic
        val logDirectory: File
            get() = ContextKeeper.getAppContext().filesDir

        @JvmStatic
        fun log(message: String) {
            Log.i(TAG, message)
            LogFile.log(message)
        }

        @JvmStatic
        fun log(message: String, calendar: Calendar) = log(message + formatDate(calendar.time))

        @JvmStatic
        fun error(message: String) {
            Log.e(TAG, message)
            LogFile.log("ERROR $message")
        }

        @JvmStatic
        fun warn(message: String) {
            Log.w(TAG, message)
            LogFile.log("WARN $message")
        }

        @JvmStatic
        fun debug(message: String) {
            // Debug lines go to logcat only and are never written to the log file.
            Log.d(TAG, message)
        }

        @JvmStatic
        fun formatDate(date: Date?): String =
                if (date == null) "null" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

        @JvmStatic
        fun isValidTime(hour: Int, minute: Int): Boolean = hour in 0..23 && minute in 0..59

        /**
         * The rule's days and time window hold now: no day ticked means every day; a window is
         * checked only when both times are set and differ (an end before the start runs past midnight).
         */
        @JvmStatic
        fun isActive(item: BaseFurtherExtended): Boolean {
            val now = Calendar.getInstance()
            val days = booleanArrayOf(item.sunday, item.monday, item.tuesday, item.wednesday,
                    item.thursday, item.friday, item.saturday)
            // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 indexes the array, which starts at
            // sunday.
            if (days.any { it } && !days[now.get(Calendar.DAY_OF_WEEK) - 1]) return false
            // An unset or out-of-range time on either end means the rule has no window, so only
            // the day check applies.
            if (!isValidTime(item.startHour, item.startMinute) || !isValidTime(item.endHour, item.endMinute)) return true
            val start = item.startHour * 60 + item.startMinute
            val end = item.endHour * 60 + item.endMinute
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            // Equal start and end count as the whole day. Example: start 22:00 is 1320 and end
            // 06:00 is 360; at 23:30 (1410) the else branch holds, and at 07:00 (420) it fails.
            // The end minute itself is always excluded.
            return when {
                start == end -> true
                start < end -> minute in start until end
                else -> minute >= start || minute < end
            }
        }

        /** Premium, or the rule is among the first ones of its kind the free version keeps. */
        @JvmStatic
        fun isAllowed(item: BaseExtended): Boolean {
            val ctx = ContextKeeper.getAppContext()
            // Each kind is paired with its free limit and with all stored rules of that kind. Any
            // other subclass returns true at once.
            val (type, all) = when (item) {
                is Charge -> FeatureLimits.FragmentType.CHARGING to ChargeStore.getAll(ctx)
                is Location -> FeatureLimits.FragmentType.LOCATION to LocationStore.getAll(ctx)
                is WiFi -> FeatureLimits.FragmentType.WIFI to WiFiEventStore.getAll(ctx)
                is AppControl -> FeatureLimits.FragmentType.APP_CONTROL to AppControlStore.getAll(ctx)
                else -> return true
            }
            val index = all.indexOfFirst { it.id == item.id }
            // The rule's position in storage order is the count passed to the limit check. With
            // WIFI's limit of 1, the first stored rule (index 0) is allowed and the second (index
            // 1) is not. A rule missing from storage gives -1 and is refused.
            return index >= 0 && FeatureLimits.isWithinLimit(type, index)
        }

        /** True once a wizard's hour and minute hold a time (unset is -1). */
        @JvmStatic
        fun isTimeSet(hour: Int, minute: Int): Boolean = isValidTime(hour, minute)

        @JvmStatic
        fun is24HourFormat(context: android.content.Context): Boolean = android.text.format.DateFormat.is24HourFormat(context)

        /** A number for each kind of stored item (its index among the model classes; -1 for others). */
        @JvmStatic
        fun getTypeCode(type: Class<*>): Int = listOf(com.brirotix.volumebutler.model.Profile::class.java, com.brirotix.volumebutler.model.Schedule::class.java,
                com.brirotix.volumebutler.model.Quick::class.java, com.brirotix.volumebutler.model.Notifications::class.java, com.brirotix.volumebutler.model.WiFi::class.java,
                com.brirotix.volumebutler.model.Charge::class.java, com.brirotix.volumebutler.model.Location::class.java, com.brirotix.volumebutler.model.AppControl::class.java).indexOf(type)

        /** Which screen was opened. */
        @JvmStatic
        fun logActivity(activity: android.app.Activity) = log("Opened ${activity.javaClass.simpleName}")

        /** The device and Android version, for reading a shared log. */
        @JvmStatic
        fun logContext(context: android.content.Context) = log("${context.packageName} on ${android.os.Build.MANUFACTURER} " +
                "${android.os.Build.MODEL}, Android ${android.os.Build.VERSION.SDK_INT}")
    }
}

package com.brirotix.volumebutler.utils

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Logs to logcat and to the log file of Logger2.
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
            Logger2.log(message)
        }

        @JvmStatic
        fun log(message: String, calendar: Calendar) = log(message + formatDate(calendar.time))

        @JvmStatic
        fun error(message: String) {
            Log.e(TAG, message)
            Logger2.log("ERROR $message")
        }

        @JvmStatic
        fun warn(message: String) {
            Log.w(TAG, message)
            Logger2.log("WARN $message")
        }

        @JvmStatic
        fun debug(message: String) {
            Log.d(TAG, message)
        }

        @JvmStatic
        fun formatDate(date: Date?): String =
                if (date == null) "null" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

        @JvmStatic
        fun isValidTime(hour: Int, minute: Int): Boolean = hour in 0..23 && minute in 0..59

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
    }
}

/*
 * Appends time-stamped lines to a single file in Logger.logDirectory and can read the whole file
 * back. log is synchronized on the companion, so lines written by different threads of the process
 * do not interleave.
 */
package com.brirotix.volumebutler.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log file (in Logger.logDirectory), which the debug screen shows and shares.
 */
class LogFile {

    companion object {
        private const val LOG_FILE = "volumebutler_log.txt"
        private const val MAX_LENGTH = 512 * 1024L

        @JvmStatic
        fun logFileName(): String = LOG_FILE

        /** Appends one time-stamped line; a file over 512 KB is started afresh. */
        @JvmStatic
        @Synchronized
        fun log(message: String) {
            try {
                val file = File(Logger.logDirectory, LOG_FILE)
                // The size check runs before the append, so the file can pass 512 KB by one line
                // before it is deleted and started again.
                if (file.length() > MAX_LENGTH) file.delete()
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                file.appendText("$time $message\n")
            } catch (e: Exception) {
                android.util.Log.w("VolumeButler", "log file: $e")
            }
        }

        /** The whole log, "" if there is none. */
        @JvmStatic
        fun readLog(): String {
            val file = File(Logger.logDirectory, LOG_FILE)
            return if (file.exists()) file.readText() else ""
        }
    }
}

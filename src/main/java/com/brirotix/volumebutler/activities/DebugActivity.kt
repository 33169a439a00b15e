/*
 * Provides a debug screen that shows the current log file and a menu of maintenance actions. Most
 * actions start or refresh work elsewhere: rescheduling profiles, rerunning setup, clearing the
 * database, refreshing geofence ids and detecting volume streams. Sharing and analyzing both go
 * through shareData, which runs a coroutine held in shareCoroutine. Its background part writes a
 * per-weekday summary of enabled items to the log and, when sharing, builds content URIs for the
 * log, database and preferences files. The foreground part then opens an email chooser. Two
 * helpers create test schedules that start a few minutes from now, to exercise schedules that
 * touch or leave a gap between them.
 */
package com.brirotix.volumebutler.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.brirotix.volumebutler.PreferencesBackup
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.SettingsBackup
import com.brirotix.volumebutler.jobs.InitializeSetupJob
import com.brirotix.volumebutler.jobs.ProfileScheduler
import com.brirotix.volumebutler.model.AppControl
import com.brirotix.volumebutler.model.Charge
import com.brirotix.volumebutler.model.BaseFurtherExtended
import com.brirotix.volumebutler.model.Location
import com.brirotix.volumebutler.model.Schedule
import com.brirotix.volumebutler.model.WiFi
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.ExtendedRepository
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.storage.ScheduleRepository
import com.brirotix.volumebutler.storage.VolumeButlerDatabase
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.DefaultProfileLookup
import com.brirotix.volumebutler.utils.GeofenceIdUtils
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.LogFile
import com.brirotix.volumebutler.utils.ProfileApplier
import com.brirotix.volumebutler.utils.Preferences
import com.brirotix.volumebutler.utils.ScheduleList.TimeFormatter
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.Calendar

class DebugActivity : PrimaryCreateActivity() {

    /**
     * Set in onCreate and read with !! afterwards, so it must not be touched before onCreate runs.
     */
    private var fileText: TextView? = null

    /**
     * Holds the latest share or analyze run, so that shareData can refuse to start a second one
     * and onDestroy can cancel it.
     */
    private var shareCoroutine: WeaveCoroutine? = null

    /**
     * Falls back to an empty string when the package lookup fails or versionName is null, so the
     * toolbar title and the share text still build.
     */
    private val versionName: String
        get() {
            var version = ""
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                version = packageInfo.versionName ?: ""
            } catch (nnf: PackageManager.NameNotFoundException) {
                Logger.error("Could not get package version")
            }

            return version
        }

    override fun shouldShowHomeUp() = true

    override fun getLayoutResId() = R.layout.activity_debug

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar(getString(R.string.common_debug) + " " + versionName)

        fileText = findViewById(R.id.fileText)
        // Runs after fileText is bound, because loadFileText dereferences it.
        loadFileText()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.remove_share_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Each handled id falls through to the return true at the end; only ids that are not
        // handled reach super.
        when {
            id == R.id.menu_remove -> AlertDialog.Builder(this)
                    .setTitle(R.string.delete_logs)
                    .setPositiveButton(R.string.common_yes) { _, _ ->
                        val file = File(Logger.logDirectory, LogFile.logFileName())
                        // The view is cleared only if the file was really deleted, so a failed
                        // delete still shows the log text.
                        if (FileUtils.deleteQuietly(file)) {
                            fileText!!.text = ""
                        }
                    }
                    .setNegativeButton(R.string.common_no, null)
                    .create().show()
            id == R.id.menu_share -> shareData(true)
            id == R.id.menu_detect_volumes -> {
                val applier = ProfileApplier()
                // Records what ProfileApplier reports for this device as two boolean preferences;
                // nothing is applied here.
                Preferences.getInstance().putBoolean("systemVolumeExist", applier.systemVolumeExists())
                Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", applier.areRingerAndNotificationMerged())
            }
            id == R.id.menu_analyze -> shareData(false)
            id == R.id.menu_schedules -> {
                ProfileScheduler.schedule(ContextKeeper.getAppContext())
            }
            id == R.id.menu_restore_all -> {
                InitializeSetupJob.schedule()
            }
            id == R.id.menu_clear_db -> {
                // Release is called before the database file is deleted, and ensureDefaults runs
                // only after the delete.
                VolumeButlerDatabase.release()
                applicationContext.deleteDatabase("VolumeButlerDatabase")
                DefaultProfileLookup.ensureDefaults()
            }
            id == R.id.menu_refresh_motion -> {
                GeofenceIdUtils.refresh()
            }
            id == R.id.menu_back_to_back_schedules -> {
                createBackToBackSchedules()
            }
            id == R.id.menu_back_gap_back_schedules -> {
                createGapSchedules()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        shareCoroutine?.cancel()
    }

    // Logs a per-day summary of enabled items; when sharing, also sends logs, database and preferences.
    private fun shareData(sendEmail: Boolean) {
        // A second tap while an earlier run is still active is ignored, so logs are not written
        // twice and the chooser does not open twice.
        shareCoroutine?.let {
            if (it.isActive) return
        }

        shareCoroutine = tryWeave {
            // The listing, log writing and file work run inside inBackground; the chooser is
            // started from the code after it, once uris is ready.
            val uris = inBackground {
                val sundayList = ArrayList<BaseFurtherExtended>()
                val mondayList = ArrayList<BaseFurtherExtended>()
                val tuesdayList = ArrayList<BaseFurtherExtended>()
                val wednesdayList = ArrayList<BaseFurtherExtended>()
                val thursdayList = ArrayList<BaseFurtherExtended>()
                val fridayList = ArrayList<BaseFurtherExtended>()
                val saturdayList = ArrayList<BaseFurtherExtended>()
                // A null result from loadAll is treated as an empty list, which gives seven empty
                // day sections.
                val extendedList = ExtendedRepository.loadAll(this@DebugActivity) ?: ArrayList()
                for (extendedItem in extendedList) {
                    // Disabled items are skipped. An enabled item appears once for each day flag
                    // it has, so one marked for Monday and Friday is listed under both.
                    if (extendedItem.enabled) {
                        if (extendedItem.sunday) sundayList.add(extendedItem)
                        if (extendedItem.monday) mondayList.add(extendedItem)
                        if (extendedItem.tuesday) tuesdayList.add(extendedItem)
                        if (extendedItem.wednesday) wednesdayList.add(extendedItem)
                        if (extendedItem.thursday) thursdayList.add(extendedItem)
                        if (extendedItem.friday) fridayList.add(extendedItem)
                        if (extendedItem.saturday) saturdayList.add(extendedItem)
                    }
                }

                val logBuilder: StringBuilder = StringBuilder()
                        .append("**************************************")
                appendSection("** SUNDAY **", logBuilder, sundayList)
                appendSection("** MONDAY **", logBuilder, mondayList)
                appendSection("** TUESDAY **", logBuilder, tuesdayList)
                appendSection("** WEDNESDAY **", logBuilder, wednesdayList)
                appendSection("** THURSDAY **", logBuilder, thursdayList)
                appendSection("** FRIDAY **", logBuilder, fridayList)
                appendSection("** SATURDAY **", logBuilder, saturdayList)

                logBuilder.append("\n")
                logBuilder.append("**************************************").append("\n")

                LogFile.log(logBuilder.toString())

                // Analyze mode returns null here, so the block after inBackground sends nothing
                // and only the log entry remains.
                if (sendEmail) buildShareUris() else null
            }

            if (uris != null && sendEmail) {
                // Device build fields are added to the message body so that the shared files come
                // with the hardware they came from.
                var text = "Here is the Database, Logs, and Preferences for Volume Butler.\n\nVersion: ${versionName}\n"
                text += "Brand: ${Build.BRAND}\n"
                text += "Device: ${Build.DEVICE}\n"
                text += "Hardware: ${Build.HARDWARE}\n"
                text += "Board: ${Build.BOARD}\n"
                text += "Model: ${Build.MODEL}\n"
                text += "Manufacturer: ${Build.MANUFACTURER}\n"

                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(getString(R.string.feedback_email)))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Volume Butler Data")
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                // Lets the app that receives the chooser's intent read the FileProvider content
                // URIs in EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, "Share Volume Butler Data..."))
            }
        }.catch_ {
            Logger.error("Error sharing: $it")
        }
    }

    /**
     * Gives a label for the log line. Any subtype not listed gets an empty string, and the line
     * then reads "Type: ()".
     */
    private fun typeName(baseFurtherExtended: BaseFurtherExtended): String {
        return when (baseFurtherExtended) {
            is Schedule -> "Schedule"
            is WiFi -> "WiFi"
            is Location -> "Location"
            is Charge -> "Charging"
            is AppControl -> "AppControl"
            else -> ""
        }
    }

    /**
     * Adds the title and then two lines per item: id, name and time range, followed by the type.
     * An empty list leaves only the title. The builder it was given is returned, with text added.
     */
    private fun appendSection(title: String, builder: StringBuilder, extendedList: List<BaseFurtherExtended>): StringBuilder {
        builder.append("\n")
        builder.append(title)
        builder.append("\n")

        for (extendedItem in extendedList) {
            val timeRange = timeRange(extendedItem)
            builder.append("-- Profile: (")
            builder.append(extendedItem.id)
            builder.append(" = ")
            builder.append(extendedItem.name)
            builder.append(") Time: (")
            // An empty range from timeRange is printed as "All Day". For example, an item with
            // valid 9:00 and 17:00 times gets the formatted range, while one whose times fail
            // isValidTime gets "All Day".
            if (!TextUtils.isEmpty(timeRange)) {
                builder.append(timeRange)
                builder.append(")")
            } else {
                builder.append("All Day")
                builder.append(")")
            }
            builder.append("\n")
            builder.append("      -- Type: (")
            builder.append(typeName(extendedItem))
            builder.append(")")
            builder.append("\n")
        }

        return builder
    }

    private fun timeRange(baseFurtherExtended: BaseFurtherExtended): String {
        // Both the start and the end must pass Logger.isValidTime; if either fails, the empty
        // string at the end is returned.
        if (Logger.isValidTime(baseFurtherExtended.startHour, baseFurtherExtended.startMinute) &&
                Logger.isValidTime(baseFurtherExtended.endHour, baseFurtherExtended.endMinute)) {
            val calendarStart = Calendar.getInstance()
            calendarStart.set(Calendar.HOUR_OF_DAY, baseFurtherExtended.startHour)
            calendarStart.set(Calendar.MINUTE, baseFurtherExtended.startMinute)

            val calendarEnd = Calendar.getInstance()

            calendarEnd.set(Calendar.HOUR_OF_DAY, baseFurtherExtended.endHour)
            calendarEnd.set(Calendar.MINUTE, baseFurtherExtended.endMinute)

            // Hour and minute are read back from the Calendars and passed to TimeFormatter, so
            // both ends use the same app-wide format, joined by a hyphen.
            return TimeFormatter.format(applicationContext, calendarStart[Calendar.HOUR_OF_DAY], calendarStart[Calendar.MINUTE]) +
                    "-" +
                    TimeFormatter.format(applicationContext, calendarEnd[Calendar.HOUR_OF_DAY], calendarEnd[Calendar.MINUTE])
        }

        return ""
    }

    private fun buildShareUris(): ArrayList<Uri> {
        // Both backup calls run before the URIs are made; the URIs then name files in
        // Logger.logDirectory.
        SettingsBackup.backup(applicationContext)
        PreferencesBackup.backup(applicationContext)

        val uris = ArrayList<Uri>()

        // This must match the authority of a FileProvider declared in the manifest. getUriForFile
        // throws IllegalArgumentException for a file outside that provider's paths, and
        // shareData's catch_ then logs the exception.
        val authority = "${applicationContext.packageName}.provider"

        uris.add(FileProvider.getUriForFile(this, authority, File(Logger.logDirectory, LogFile.logFileName())))
        uris.add(FileProvider.getUriForFile(this, authority, File(Logger.logDirectory, "VolumeButlerDatabase")))
        uris.add(FileProvider.getUriForFile(this, authority, File(Logger.logDirectory, "preferences.txt")))

        return uris
    }

    private fun loadFileText() {
        val text = LogFile.readLog()

        // TextUtils.isEmpty covers both null and "", and either one leaves whatever the view
        // already shows.
        if (!TextUtils.isEmpty(text)) {
            fileText!!.text = text
        }
    }

    private fun createGapSchedules() {
        // Any earlier test schedules with these names are removed first, so that repeated taps
        // replace the pair instead of adding more copies.
        val schedule1 = ScheduleRepository.getByName(applicationContext, "Test Gaped Schedule 1")
        val schedule2 = ScheduleRepository.getByName(applicationContext, "Test Gaped Schedule 2")
        if (schedule1 != null) ScheduleRepository.delete(applicationContext, schedule1.id)
        if (schedule2 != null) ScheduleRepository.delete(applicationContext, schedule2.id)

        val profileList = ProfileStore.getProfiles(applicationContext)

        // One Calendar moves forward through both schedules. Starting at 10:00, schedule 1 runs
        // 10:02 to 10:04 and schedule 2 runs 10:06 to 10:08, which leaves a two-minute gap.
        // Calendar.add carries past midnight, so at 23:58 schedule 1 runs 00:00 to 00:02.
        val calendarStart = Calendar.getInstance()

        var schedule = Schedule()
        schedule.name = "Test Gaped Schedule 1"
        schedule.saturday = true
        schedule.sunday = true
        schedule.monday = true
        schedule.tuesday = true
        schedule.wednesday = true
        schedule.thursday = true
        schedule.friday = true
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.startHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.startMinute = calendarStart[Calendar.MINUTE]
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.endHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.endMinute = calendarStart[Calendar.MINUTE]
        schedule.enabled = true
        // With no stored profiles, profileId keeps whatever value Schedule() gives it. Schedule 2
        // gets the second profile only when at least two exist.
        if (profileList.size > 0) {
            schedule.profileId = profileList[0].id
        }

        ScheduleRepository.save(applicationContext, schedule)

        schedule = Schedule()
        schedule.name = "Test Gaped Schedule 2"
        schedule.saturday = true
        schedule.sunday = true
        schedule.monday = true
        schedule.tuesday = true
        schedule.wednesday = true
        schedule.thursday = true
        schedule.friday = true
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.startHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.startMinute = calendarStart[Calendar.MINUTE]
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.endHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.endMinute = calendarStart[Calendar.MINUTE]
        schedule.enabled = true
        if (profileList.size > 1) {
            schedule.profileId = profileList[1].id
        }

        ScheduleRepository.save(applicationContext, schedule)

        // Called after both saves, so the reschedule sees the new pair.
        ProfileScheduler.reschedule(ContextKeeper.getAppContext(), true)
    }

    private fun createBackToBackSchedules() {
        // Same name-based cleanup as in createGapSchedules, using this method's own pair of names.
        val schedule1 = ScheduleRepository.getByName(applicationContext, "Test B2B Schedule 1")
        val schedule2 = ScheduleRepository.getByName(applicationContext, "Test B2B Schedule 2")
        if (schedule1 != null) ScheduleRepository.delete(applicationContext, schedule1.id)
        if (schedule2 != null) ScheduleRepository.delete(applicationContext, schedule2.id)

        val profileList = ProfileStore.getProfiles(applicationContext)

        // At 10:00 this gives 10:02 to 10:04 for the first schedule and 10:04 to 10:06 for the
        // second, because the second start reads the Calendar without adding to it first.
        val calendarStart = Calendar.getInstance()

        var schedule = Schedule()
        schedule.name = "Test B2B Schedule 1"
        schedule.saturday = true
        schedule.sunday = true
        schedule.monday = true
        schedule.tuesday = true
        schedule.wednesday = true
        schedule.thursday = true
        schedule.friday = true
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.startHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.startMinute = calendarStart[Calendar.MINUTE]
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.endHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.endMinute = calendarStart[Calendar.MINUTE]
        schedule.enabled = true
        if (profileList.size > 0) {
            schedule.profileId = profileList[0].id
        }

        ScheduleRepository.save(applicationContext, schedule)

        // The second schedule starts exactly where the first one ends.
        schedule = Schedule()
        schedule.name = "Test B2B Schedule 2"
        schedule.saturday = true
        schedule.sunday = true
        schedule.monday = true
        schedule.tuesday = true
        schedule.wednesday = true
        schedule.thursday = true
        schedule.friday = true
        schedule.startHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.startMinute = calendarStart[Calendar.MINUTE]
        calendarStart.add(Calendar.MINUTE, 2)
        schedule.endHour = calendarStart[Calendar.HOUR_OF_DAY]
        schedule.endMinute = calendarStart[Calendar.MINUTE]
        schedule.enabled = true
        // As with the first schedule, the second profile is assigned only when at least two
        // profiles exist.
        if (profileList.size > 1) {
            schedule.profileId = profileList[1].id
        }

        ScheduleRepository.save(applicationContext, schedule)

        // Called only after both schedules are saved, so the reschedule covers the handover
        // between them.
        ProfileScheduler.reschedule(ContextKeeper.getAppContext(), true)
    }
}

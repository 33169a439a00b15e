/*
 * Builds a history page as one HTML string and shows it in a WebView. loadHistory runs a job that
 * loads profiles and history records, links each record to its profile, and groups the records by
 * calendar day. The days are ordered through a TreeMap keyed by HistoryHeader, and the records
 * inside each day are sorted newest first by HistoryComparator. buildHtml then concatenates asset
 * templates, filling each template's tokens per header or record. The job starts in
 * onActivityCreated and is cancelled in onDestroyView.
 */
package com.brirotix.volumebutler.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.model.Base
import com.brirotix.volumebutler.model.History
import com.brirotix.volumebutler.model.HistoryHeader
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.storage.HistoryController
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.utils.Utils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TreeMap

/**
 * A fragment that renders all history records of the database as HTML in a WebView.
 * Use the [HistoryWebViewFragment.Factory.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class HistoryWebViewFragment : BaseAppFragment() {
    /**
     * Placeholder strings that the HTML templates contain; each is swapped for real text with
     * String.replace, which replaces every occurrence.
     */
    companion object Factory {
        private val FROM_TOKEN = "__FROM__"
        private val FROM_TYPE_TOKEN = "__FROM_TYPE__"
        private val TIME_TOKEN = "__TIME__"

        private val PROFILE_TOKEN = "__PROFILE__"

        private val DATE_TOKEN = "__DATE__"

        /**
         * Header label as full month name plus two-digit day in the device locale, for example
         * "March 05"; the year is not shown.
         */
        private val dateFormat = SimpleDateFormat("MMMM dd", Locale.getDefault())

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        fun newInstance(): HistoryWebViewFragment {
            val fragment = HistoryWebViewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTitleRes(): Int {
        return R.string.title_history
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_history_webview
    }

    override fun getContainerId(): Int {
        return R.id.history
    }

    /**
     * Nothing to set up here: the WebView is looked up only when loading has finished.
     */
    override fun setupViews(view: View) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The last step of the job dereferences view!!, which is null once the view is destroyed,
        // so the job is cancelled here.
        loadJob?.cancel()
    }

    /**
     * Fills one record template. A record whose profile id matched no stored profile gets the
     * deleted-profile label. A null event label becomes an empty string. "__FROM__" is not a
     * substring of "__FROM_TYPE__", so the two replacements cannot overwrite each other.
     */
    private fun applyHistoryTemplate(history: History, template: String): String {
        // Requires the fragment to be attached, because the label lookups need a Context.
        val context = context!!

        val profile_name = history.profile?.name ?: getString(R.string.history_deleted_profile)
        var content = template.replace(PROFILE_TOKEN, profile_name)
        content = content.replace(FROM_TOKEN, ProfileConstants.getEventLabel(context, history.startVolume) ?: "")
        content = content.replace(FROM_TYPE_TOKEN, ProfileConstants.getVolumeLabel(context, history.startVolume, history.endVolume))
        content = content.replace(TIME_TOKEN, Utils.time(context, history.triggerDate))
        return content
    }

    private fun renderHeader(header: HistoryHeader): String {
        var content = readAsset("history_template_header.html")
        content = content.replace(DATE_TOKEN, dateFormat.format(header.date))

        return content
    }

    /**
     * Reads a whole asset into one string. Lines are joined with no newline between them. Any
     * exception, such as a missing asset, yields an empty string, so that part of the page simply
     * renders nothing.
     */
    private fun readAsset(asset: String): String {
        try {
            var content = ""

            val reader = BufferedReader(InputStreamReader(context!!.assets.open(asset)))

            // do reading, usually loop until end of file reading
            var mLine: String? = ""
            // mLine starts as "", so the first pass appends nothing. Each later pass appends the
            // line read before it, and the loop stops when readLine returns null at end of file.
            while (mLine != null) {
                content += mLine
                mLine = reader.readLine()
            }
            reader.close()

            return content
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * Page layout is the header asset, then each list item in order, then the footer asset. The
     * five record templates are read once per build rather than once per record.
     */
    private fun buildHtml(list: ArrayList<Base>): String {
        val builder = StringBuilder()
        builder.append(readAsset("history_header.html"))

        val templateGeneric = readAsset("history_template_general.html")
        val templateDriving = readAsset("history_template_driving.html")
        val templateCharging = readAsset("history_template_charging.html")
        val templateLocation = readAsset("history_template_location.html")
        val templateSchedule = readAsset("history_template_schedules.html")

        list.forEach { base ->
            if (base is HistoryHeader) {
                builder.append(renderHeader(base))

            } else if (base is History) {
                // startVolume is compared with event type constants here and passed to the event
                // label lookup, so for a record it carries the triggering event type.
                val eventType = base.startVolume
                val template: String = when {
                    eventType == ProfileConstants.getChargingEventType() -> templateCharging
                    // Schedule and alarm records share one template. Any type not matched here
                    // falls back to the generic template.
                    eventType == ProfileConstants.getScheduleEventType() || eventType == ProfileConstants.getAlarmEventType() -> templateSchedule
                    eventType == ProfileConstants.getLocationEventType() -> templateLocation
                    eventType == ProfileConstants.getDrivingEventType() -> templateDriving
                    else -> templateGeneric
                }

                builder.append(applyHistoryTemplate(base, template))
            }
        }

        builder.append(readAsset("history_footer.html"))
        return builder.toString()
    }

    /**
     * Handle to the running load, kept only so onDestroyView can cancel it.
     */
    private var loadJob: WeaveCoroutine? = null

    /**
     * Loads history from database.
     */
    @SuppressLint("SimpleDateFormat")
    private fun loadHistory() {
        // The empty lambda given to catch_ means a failed load leaves the WebView untouched.
        loadJob = tryWeave {
            var html = ""
            // The day key is a pattern with a year, so records from the same day in different
            // years stay apart, unlike the header format. Each key is parsed back in the same
            // format later.
            val format = SimpleDateFormat("yyyy-MM-dd")

            val groups = HashMap<String, ArrayList<History>>()

            inBackground {
                // load up the profiles into map by their id
                val profiles = ProfileStore.getProfiles(this@HistoryWebViewFragment.context)
                val profilesMap = HashMap<String, Profile>()
                // Lookup table from profile id to profile, so each record finds its profile
                // without scanning the list.
                profiles.forEach { profilesMap[it.id] = it }

                // load history records
                val items = HistoryController.getAll(this@HistoryWebViewFragment.context)

                val calendar = GregorianCalendar()
                items.forEach {
                    // A record's note holds the id of the profile it applied. No match leaves
                    // profile null.
                    it.profile = profilesMap[it.note]

                    // Every history record has a date, although it can be null.
                    calendar.timeInMillis = it.triggerDate?.time ?: 0L
                    val dateString = format.format(Date(calendar.timeInMillis))

                    // Appends the record to the list for its day, creating the list on first sight
                    // of that day.
                    if (groups.containsKey(dateString)) {
                        groups[dateString]?.add(it)
                    } else {
                        groups[dateString] = ArrayList()
                        groups[dateString]?.add(it)
                    }
                }

                // Capacity covers every record plus one header per day group.
                var list = ArrayList<Base>(items.size + groups.size)

                // Order groups by their headers
                var orderedGroups = TreeMap<HistoryHeader, java.util.ArrayList<History>>()

                // The order of iteration might be undefined, therefore we order manually
                groups.forEach { group ->
                    val date = format.parse(group.key)

                    // At this point, there may be several records, for each group. We must sort
                    // all child records of every group.
                    if (group.value.size > 1) {
                        // Newest trigger time first; records with equal times are ordered by
                        // numeric id, highest first.
                        group.value.sortWith(HistoryComparator<History>())
                    }

                    orderedGroups.put(HistoryHeader(date), group.value)
                }

                // Flattens into header, its records, next header, and so on, in the TreeMap's key
                // order.
                orderedGroups.forEach { entry ->
                    list.add(entry.key)
                    list.addAll(entry.value)
                }

                // Asset reading and HTML building also happen inside the background block.
                html = buildHtml(list)
            }

            // Runs after the background block has filled html. Loading with a null base URL means
            // the page can only use what is inlined in the templates.
            view!!.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }.catch_ { }
    }
}

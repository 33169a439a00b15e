/*
 * Shows stored history entries as one list grouped by calendar day, with each day led by a header
 * and the newest day first. onViewCreated sets up the RecyclerView and starts a weave job. Inside
 * inBackground, that job reads the profiles and the history, attaches a profile to each entry and
 * buckets the entries by day key. It then flattens the buckets into one list of headers and
 * entries, which is handed to HistoryAdapter. The job is cancelled in both onDestroyView and
 * onDestroy.
 */
package com.brirotix.volumebutler.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.HistoryAdapter
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration
import com.brirotix.volumebutler.model.History
import com.brirotix.volumebutler.model.HistoryHeader
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.weave
import com.brirotix.volumebutler.storage.HistoryController
import com.brirotix.volumebutler.storage.ProfileStore
import kotlinx.android.synthetic.main.fragment_history.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class HistoryFragment : BaseAppFragment() {

    companion object

    /**
     * Builds a day key with no zero padding. MONTH is zero-based, so month index 0 is written as
     * 1. Entries from the same local day produce the same key.
     */
    private fun formatDate(calendar: GregorianCalendar): String {
        return calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1).toString() + "-" + calendar[Calendar.DATE].toString()
    }

    /**
     * Kept so the lifecycle callbacks can cancel the loading job.
     */
    private var loadJob: WeaveCoroutine? = null

    override fun setupViews(view: View) {
    }

    override fun getTitleRes(): Int {
        return R.string.title_history
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_history
    }

    override fun getContainerId(): Int {
        return R.id.history
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running would reach the views that are gone.
        loadJob?.cancel()
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(ItemOffsetDecoration(context!!, R.dimen.itemOffsetTiny))

        loadJob = weave {
            // Reassigned inside inBackground. The adapter receives whatever list holds once that
            // step has returned.
            var list = ArrayList<Any>()
            val historyMap = HashMap<String, ArrayList<History>>()
            inBackground {
                val profiles = ProfileStore.getProfiles(this@HistoryFragment.context)
                // Keyed by profile id, so each entry looks up its profile through its note field.
                // An entry whose note matches no id gets a null profile.
                val profileMap: MutableMap<String?, Profile> = HashMap()
                for (profile in profiles) {
                    profileMap[profile.id] = profile
                }
                val history = HistoryController.getHistory(this@HistoryFragment.context)
                val calendar = GregorianCalendar()

                for (weekHistory in history) {
                    weekHistory.profile = profileMap[weekHistory.note]
                    // An entry with no date falls on the day of time 0 in the device's time zone.
                    calendar.timeInMillis = weekHistory.date?.time ?: 0
                    val key = formatDate(calendar)

                    if (!historyMap.containsKey(key)) {
                        historyMap[key] = arrayListOf()
                    }

                    if (historyMap[key] == null) {
                        continue
                    }

                    historyMap[key]?.add(weekHistory)
                }

                // The capacity allows one header per day plus every entry.
                list = ArrayList(history.size + historyMap.size)
                val format = SimpleDateFormat("yyyy-MM-dd")

                // Days newest first, as HistoryHeader orders them. Within a day, entries keep the
                // order getHistory returned.
                for ((key, value) in historyMap.toSortedMap(compareByDescending<String> { format.parse(it) })) {
                    val date = format.parse(key)
                    list.add(HistoryHeader(date))
                    list.addAll(value)
                }
            }

            // The adapter is set once inBackground has returned with the flattened list.
            recyclerView.adapter = HistoryAdapter(list)
        }
    }
}

/*
 * Shows the phone's quick schedules on the watch. An instance must come from getInstance, which
 * stores the callback. onActivityCreated then sets up the list, asks the host for the JSON kept
 * for this class and fills the lazily made adapter, sorted by name. A tap runs three steps in
 * order: a one-item JSON sync, a toast, then the callback.
 */
package com.brirotix.volumebutler.fragments

import android.os.Bundle
import android.support.wear.widget.WearableLinearLayoutManager
import android.support.wear.widget.WearableRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.QuickAdapter
import com.brirotix.volumebutler.interfaces.DataRequest
import com.brirotix.volumebutler.interfaces.QuickClickCallback
import com.brirotix.volumebutler.interfaces.WearActivityCallback
import com.brirotix.volumebutler.resource.QuickItem

import kotlin.properties.Delegates

/**
 * The watch's quick-schedule page: the phone's quick schedules by name; a tap sends the quick to
 * the phone ("wearQuickToApply") and hands it to the callback.
 */
class QuickFragment : BaseFragment() {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before getInstance sets it.
     */
    private var callback: (QuickItem) -> Unit by Delegates.notNull()

    private val adapter: QuickAdapter by lazy {
        // Made on first use, which needs an attached fragment, since context!! throws otherwise.
        QuickAdapter(context!!, mutableListOf(), object : QuickClickCallback {
            override fun onItemClicked(item: QuickItem) {
                (activity as? DataRequest)?.sendDataRequest("wearQuickToApply", QuickItem.toJSON(listOf(item)))

                Toast.makeText(activity, R.string.quick_applied, Toast.LENGTH_SHORT).show()

                callback(item)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<TextView>(R.id.header)!!.setText(R.string.quick_schedule)

        val list = view!!.findViewById<WearableRecyclerView>(R.id.recyclerView)!!
        list.layoutManager = WearableLinearLayoutManager(context)
        list.adapter = adapter
        list.isEdgeItemsCenteringEnabled = true

        (activity as? WearActivityCallback)?.let {
            // Names compare ignoring case, so "nap" and "Beach" show as Beach then nap. A host
            // that is not a WearActivityCallback leaves the list empty.
            adapter.items = QuickItem.fromJSON(it.getJsonForClass(QuickFragment::class.java))
                    .sortedWith(Comparator { a, b -> a.name.compareTo(b.name, ignoreCase = true) })
        }
    }

    companion object {
        fun getInstance(callback: ((QuickItem) -> Unit)): QuickFragment {
            val instance = QuickFragment()
            instance.callback = callback

            return instance
        }
    }
}

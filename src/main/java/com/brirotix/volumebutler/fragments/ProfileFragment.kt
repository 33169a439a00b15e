/*
 * Lists profiles in a wearable list, sorted by name without regard to case. When the host activity
 * is created, a host implementing WearActivityCallback provides a JSON string. That string is
 * parsed, sorted and handed to a lazily built ProfileAdapter. Tapping a profile applies it through
 * the host, shows a toast with its name and passes it to the callback given to getInstance.
 */
package com.brirotix.volumebutler.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import android.support.wear.widget.WearableLinearLayoutManager
import android.support.wear.widget.WearableRecyclerView

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.ProfileAdapter
import com.brirotix.volumebutler.interfaces.ProfileClickCallback
import com.brirotix.volumebutler.interfaces.WearActivityCallback
import com.brirotix.volumebutler.resource.ProfileItem

import java.util.Collections

import kotlin.properties.Delegates

class ProfileFragment : BaseFragment() {

    private var mAdapter: ProfileAdapter? = null
    private var callback: (ProfileItem) -> Unit by Delegates.notNull()

    /**
     * Created on first read and reused after that. It needs an attached context, or context!!
     * throws.
     */
    private val adapter: ProfileAdapter
        get() {
            if (mAdapter == null) {
                val context = context!!

                mAdapter = ProfileAdapter(context, mutableListOf(), object : ProfileClickCallback {
                    override fun onItemClicked(item: ProfileItem) {
                        applyProfile(item)

                        Toast.makeText(activity, String.format(getString(R.string.profile_applied), item.name), Toast.LENGTH_SHORT).show()

                        callback(item)
                    }
                })
            }

            return mAdapter!!
        }

    /**
     * Stays empty until the adapter exists, so reading it early does not create the adapter.
     */
    val items: List<ProfileItem>
        get() = mAdapter?.getItems() ?: mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<TextView>(R.id.header)!!.setText(R.string.profiles)

        val list = view!!.findViewById<WearableRecyclerView>(R.id.recyclerView)!!

        list.layoutManager = WearableLinearLayoutManager(context)
        list.adapter = adapter
        // Pads the list so the first and last rows can scroll to the centre of a round screen.
        list.isEdgeItemsCenteringEnabled = true

        activity?.let {
            if (it is WearActivityCallback) {
                val json = it.getJsonForClass(ProfileFragment::class.java)

                loadUI(json)
            }
        }
    }

    fun loadUI(jsonList: String) {
        val items = ProfileItem.fromJSON(jsonList)

        updateProfilesList(items)
    }

    /**
     * Sorts the list in place, then gives that same list to the adapter. For example, "beta",
     * "Alpha", "gamma" become "Alpha", "beta", "gamma".
     */
    private fun updateProfilesList(items: MutableList<ProfileItem>) {
        Collections.sort(items, NameComparator())

        adapter.setItems(items)
    }

    inner class NameComparator : Comparator<ProfileItem> {

        override fun compare(first: ProfileItem, second: ProfileItem): Int {
            return first.name.compareTo(second.name!!, ignoreCase = true)
        }
    }

    companion object {
        /**
         * The callback is kept in a notNull delegate that throws if it is read unset, so instances
         * made here have it set before any tap.
         */
        fun getInstance(callback: ((ProfileItem) -> Unit)): ProfileFragment {
            val instance = ProfileFragment()
            instance.callback = callback

            return instance
        }
    }
}

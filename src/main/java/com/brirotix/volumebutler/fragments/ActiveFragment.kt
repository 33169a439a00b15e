/*
 * Shows one profile, the active one, as a name and a white-tinted icon. Once the host activity
 * exists, a host implementing WearActivityCallback supplies a JSON string. That string is parsed
 * and its first profile is displayed, and setActiveProfile can replace it later. The display needs
 * the fragment's view, so profiles can only be set after onCreateView.
 */
package com.brirotix.volumebutler.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.interfaces.WearActivityCallback
import com.brirotix.volumebutler.resource.ColorUtil
import com.brirotix.volumebutler.resource.CommonWearUtil
import com.brirotix.volumebutler.resource.ProfileItem

import kotlin.properties.Delegates

@Suppress("MemberVisibilityCanBePrivate")
class ActiveFragment : BaseFragment() {

    private var callback: ((ProfileItem) -> Unit) by Delegates.notNull()
    private var mItem: ProfileItem? = null

    fun setActiveProfile(item: ProfileItem) {
        mItem = item

        updateActiveProfile()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.active_profile_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            if (it is WearActivityCallback) {
                val json = it.getJsonForClass(ActiveFragment::class.java)

                loadUI(json)
            }
        }
    }

    private fun loadUI(json: String) {
        val items = ProfileItem.fromJSON(json)

        // An empty parsed list leaves the screen as inflated, with no profile shown.
        if (items.size > 0) {
            setActiveProfile(items[0])
        }
    }

    private fun updateActiveProfile() {
        // A null mItem skips the update. Otherwise view!! throws if no view exists yet.
        mItem?.let {
            view!!.findViewById<TextView>(R.id.profileName)!!.text = it.name
            view!!.findViewById<ImageView>(R.id.profileIcon)!!
                    .setImageDrawable(ColorUtil.colorIt(context, Color.WHITE,
                    CommonWearUtil.getIconID(activity, it.profileIcon)))
        }
    }

    companion object {
        /**
         * Builds the fragment and stores the given function in a notNull delegate, which throws if
         * it is read before being set.
         */
        fun getInstance(callback: ((ProfileItem) -> Unit)): ActiveFragment {
            val instance = ActiveFragment()
            instance.callback = callback

            return instance
        }
    }
}

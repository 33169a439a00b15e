/*
 * Lets fragments apply a profile by sending it, as a one-item JSON list, to a DataRequest host
 * activity under wearProfileToApply. With other hosts, nothing is sent.
 */
package com.brirotix.volumebutler.fragments

import android.support.v4.app.Fragment

import com.brirotix.volumebutler.interfaces.DataRequest
import com.brirotix.volumebutler.resource.ProfileItem

abstract class BaseFragment : Fragment() {

    protected fun applyProfile(item: ProfileItem) {
        if (activity is DataRequest) {
            val items = mutableListOf<ProfileItem>()

            items.add(item)

            val json = ProfileItem.toJSON(items)

            (activity as DataRequest).sendDataRequest("wearProfileToApply", json)
        }
    }
}

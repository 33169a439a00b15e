/*
 * A null selectedProfileId means no profile is selected; a tap reports the id and the row.
 */
package com.brirotix.volumebutler.listeners

/** Rows of ProfileListAdapter: the current selection and a tap on a profile. */
interface ProfileSelectListener {
    val selectedProfileId: String?

    fun onProfileSelected(profileId: String, position: Int)
}

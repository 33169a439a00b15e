/*
 * Single-method callback that is called with the profile item that was clicked.
 */
package com.valvidex.wear2.interfaces;

import com.brirotix.volumebutler.resource.ProfileItem;

public interface ProfileClickCallback {
    void onItemClicked(ProfileItem selected);
}

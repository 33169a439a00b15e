/*
 * Reports a clicked ProfileItem to the implementer through onItemClicked.
 */
package com.brirotix.volumebutler.interfaces;

import com.brirotix.volumebutler.resource.ProfileItem;

public interface ProfileClickCallback {

    void onItemClicked(ProfileItem item);

}

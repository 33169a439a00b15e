/*
 * The whole Profile object is handed over, not just its id.
 */
package com.brirotix.volumebutler.listeners;

import com.brirotix.volumebutler.model.Profile;

/** A host that wants the profile picked in ProfilesFragment. */
public interface ProfileSelectionCallbacks {
    void onProfileSelected(Profile profile);
}

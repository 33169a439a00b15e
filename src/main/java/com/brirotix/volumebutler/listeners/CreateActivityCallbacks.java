/*
 * Reports one profile id, the slot it belongs to, and whether it was selected or cleared.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting a SelectProfile page; typeCode is the page's profile slot (0, 1 or 2). */
public interface CreateActivityCallbacks {
    void updateProfile(String profileId, int typeCode, boolean selected);
}

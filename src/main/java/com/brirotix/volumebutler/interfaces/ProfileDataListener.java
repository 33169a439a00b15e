/*
 * Step2 writes each choice through the setters and reads the profile under construction from
 * getProfile.
 */
package com.brirotix.volumebutler.interfaces;

import com.brirotix.volumebutler.model.Profile;

/** The profile wizard hosting the ringtone and vibration page (Step2). */
public interface ProfileDataListener {
    void setVibrateWhenRinging(boolean enabled);

    void setRingtoneUri(String uri);

    void setVibrateMode(int mode);

    Profile getProfile();
}

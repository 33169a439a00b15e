/*
 * One setter per stream, matching Profile's seven volume fields by name, so Step1 pushes values
 * one stream at a time.
 */
package com.brirotix.volumebutler.interfaces;

/** The profile wizard hosting the volumes page (Step1). */
public interface ProfileHost {
    void setSystemVolume(int value);

    void setRingVolume(int value);

    void setNotificationVolume(int value);

    void setMediaVolume(int value);

    void setAlarmVolume(int value);

    void setInCallVolume(int value);

    void setSpeakerphoneVolume(int value);
}

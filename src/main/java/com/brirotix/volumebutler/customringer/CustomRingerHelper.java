/*
 * A single process-wide instance sets the ring stream to a stored level and later restores it.
 * activate saves the current ring volume in previousVolume before changing it, and deactivate
 * writes that value back, so the two are called as a pair with activate first. The active flag
 * records which of the two ran last. Flags of 0 change the volume without showing any volume UI.
 */
package com.brirotix.volumebutler.customringer;

import android.content.Context;
import android.media.AudioManager;

import com.brirotix.volumebutler.utils.Preferences;

/**
 * While a call rings, sets the ring volume to the custom ringer level (pref customRingerVolume,
 * the maximum when unset) and puts the previous level back afterwards.
 */
public final class CustomRingerHelper {

    private static final CustomRingerHelper INSTANCE = new CustomRingerHelper();
    private static final String KEY_VOLUME = "customRingerVolume";

    private boolean active;
    private int previousVolume;

    private CustomRingerHelper() {
    }

    public static CustomRingerHelper getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void activate(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        // The stored level is capped at the stream maximum; for example, a stored 12 with a
        // maximum of 7 sets 7.
        am.setStreamVolume(AudioManager.STREAM_RING, Math.min(Preferences.getInstance().getInt(KEY_VOLUME, max), max), 0);
        active = true;
    }

    public void deactivate(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_RING, previousVolume, 0);
        active = false;
    }
}

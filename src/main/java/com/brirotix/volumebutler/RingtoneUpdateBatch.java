/*
 * Wraps one batch of ringtone restores. The constructor keeps the application context, and restore
 * writes a ringtone URI into the stored profile with that id and counts it. close logs the count,
 * so it belongs after the last restore call.
 */
package com.brirotix.volumebutler;

import android.content.Context;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.LogFile;

/**
 * The setup job's ringtone batch: gives stored profiles a ringtone (restore) and logs what it did.
 */
public final class RingtoneUpdateBatch {

    private final Context context;
    /**
     * Counts only profiles actually updated; an id with no stored profile is skipped and not
     * counted.
     */
    private int restored;

    public RingtoneUpdateBatch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void log(String message) {
        LogFile.log(message);
    }

    /** Stores ringtoneUri as the profile's ringtone. */
    public void restore(String profileId, String ringtoneUri) {
        Profile profile = ProfileStore.getProfile(context, profileId);
        if (profile != null) {
            profile.ringtoneUri = ringtoneUri;
            ProfileStore.update(context, profile);
            restored++;
        }
    }

    public void close() {
        LogFile.log("Ringtones restored: " + restored);
    }
}

package com.brirotix.volumebutler;

import android.content.Context;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.Logger2;

/** Restores a profile's missing ringtone (the setup job's one-time pass), logging what it does. */
public final class BackupHelper {

    private Context context;

    public BackupHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void log(String message) {
        Logger2.logger.log("BackupHelper: " + message);
    }

    /** Gives the stored profile this ringtone URI. */
    public void restore(String profileId, String ringtoneUri) {
        Profile profile = ProfileStore.getProfile(context, profileId);
        if (profile == null || ringtoneUri == null) {
            return;
        }
        profile.ringtoneUri = ringtoneUri;
        ProfileStore.update(context, profile);
        log("ringtone of " + profile.name + " restored");
    }

    public void close() {
        context = null;
    }
}

/*
 * Writes one log line with the six live stream volumes, read through a fresh ProfileApplier. The
 * speakerphone level is kept only as a preference and is not included.
 */
package com.brirotix.volumebutler.volumes;

import com.brirotix.volumebutler.utils.LogFile;
import com.brirotix.volumebutler.utils.ProfileApplier;

/** Writes the live stream volumes to the log, with the caller's label. */
public final class VolumeLogger {

    private VolumeLogger() {
    }

    public static void log(String label) {
        ProfileApplier applier = new ProfileApplier();
        // Each getter asks AudioManager at this moment, so the line shows the device state at the
        // time of the call.
        LogFile.log(label + " volumes: system " + applier.getSystemVolume() + ", ring " + applier.getRingVolume()
                + ", notification " + applier.getNotificationVolume() + ", media " + applier.getMediaVolume()
                + ", alarm " + applier.getAlarmVolume() + ", in-call " + applier.getIncallVolume());
    }
}

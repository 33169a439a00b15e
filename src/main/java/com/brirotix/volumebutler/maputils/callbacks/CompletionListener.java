package com.brirotix.volumebutler.maputils.callbacks;

/** Told when a geofence registration has finished, whether it succeeded or not. */
public interface CompletionListener {
    void onComplete();
}

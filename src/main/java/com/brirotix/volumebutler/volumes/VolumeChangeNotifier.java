/*
 * A single process-wide registry of listeners for volume changes made by hand; notifyChanged calls
 * each listener on the caller's thread.
 */
package com.brirotix.volumebutler.volumes;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners that a volume was changed by hand (ringer, notification, speakerphone).
 */
public final class VolumeChangeNotifier {
    public static final VolumeChangeNotifier INSTANCE = new VolumeChangeNotifier();

    public interface Listener {
        void onVolumeChanged();
    }

    /**
     * Copy-on-write means notifyChanged iterates a snapshot, so a callback may add or remove
     * listeners without breaking the loop; those changes take effect from the next call.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private VolumeChangeNotifier() {
    }

    public void addListener(Listener listener) {
        // addIfAbsent keeps one entry per listener, so registering twice still gives one call per
        // notify.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onVolumeChanged();
        }
    }
}

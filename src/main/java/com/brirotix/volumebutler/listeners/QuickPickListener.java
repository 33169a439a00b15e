/*
 * Each mode reports through its own method and carries the chosen Quick itself.
 */
package com.brirotix.volumebutler.listeners;

import com.brirotix.volumebutler.model.Quick;

/** The host of QuickFragment in pick mode (3 returns the quick, 4 starts it). */
public interface QuickPickListener {
    void onQuickPicked(Quick quick);

    void onQuickScheduled(Quick quick);
}

/*
 * The int follows the same zero-means-unchanged rule as Profile.dndMode.
 */
package com.brirotix.volumebutler.listeners;

/** The profile wizard hosting the do-not-disturb page; mode 0 leaves do-not-disturb unchanged. */
public interface DndCallback {
    void setDndMode(int mode);
}

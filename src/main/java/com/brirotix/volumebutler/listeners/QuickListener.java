/*
 * The picked time arrives as separate hour and minute ints.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the Time page. */
public interface QuickListener {
    void setTime(int hour, int minute);
}

/*
 * The ringtone arrives as its display title plus its URI string.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the NotificationSettings page. */
public interface NotificationCallback {
    void setVibratePattern(String pattern);

    void setRingtone(String title, String uri);
}

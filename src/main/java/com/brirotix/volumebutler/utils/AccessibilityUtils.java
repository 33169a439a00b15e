package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * The device's default ringtone, for profiles stored without one.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /** The default ringtone's uri, or "" if the device has none. */
    public static String getDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        return uri == null ? "" : uri.toString();
    }
}

package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/** Ringtone helpers of the profile screens and the setup job. */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /** The device's default ringtone as a URI string, or null if none is set. */
    public static String getDefaultRingtoneUri(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        return uri == null ? null : uri.toString();
    }
}

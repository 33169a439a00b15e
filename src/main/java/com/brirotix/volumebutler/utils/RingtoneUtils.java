/*
 * Reads the device ringtone URI as a string for storing in a profile, and looks up a display title
 * for a stored URI string or for a Uri with its Ringtone. Every failure ends in null rather than
 * an exception.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Ringtone helpers of the profile wizard: the device's ringtone and the title of a sound.
 */
public final class RingtoneUtils {

    private RingtoneUtils() {
    }

    /** The device's current ringtone URI, or "" when it has none (silent). */
    public static String getDefaultRingtoneUri(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        return uri == null ? "" : uri.toString();
    }

    /** The title of the sound at uri, or null when there is none (empty, silent or unknown). */
    public static String getRingtoneTitle(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) return null;
        Uri parsed = Uri.parse(uri);
        // getRingtone gives null for a URI it cannot open, and the overload turns that into a null
        // title.
        return getRingtoneTitle(context, parsed, RingtoneManager.getRingtone(context, parsed));
    }

    public static String getRingtoneTitle(Context context, Uri uri, Ringtone ringtone) {
        if (uri == null || ringtone == null) return null;
        try {
            return ringtone.getTitle(context);
        } catch (RuntimeException e) {
            Logger.warn("RingtoneUtils: no title for " + uri + ": " + e);
            return null;
        }
    }
}

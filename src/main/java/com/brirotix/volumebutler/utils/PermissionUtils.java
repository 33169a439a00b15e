/*
 * Answers permission questions for the rest of the app. It runs single and all-of runtime checks
 * through ContextCompat, the write-settings check that ProfileApplier makes before touching system
 * settings, and the evaluation of the grant array a permission request delivers. All methods are
 * static and keep no state.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array returns true, since no permission is missing; otherwise it stops at the first
     * permission not granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The app may change system settings (ringtone, vibrate when ringing). */
    public static boolean canWriteSettings(Context context) {
        // Before M there is no per-app write-settings grant to ask about, so the answer there is
        // always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** Every result of a permission request was granted (and there was at least one). */
    public static boolean isGranted(int[] grantResults) {
        // Unlike hasPermissions, an empty array counts as not granted, because an interrupted
        // request can deliver an empty array.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String[] toArray(String... permissions) {
        // Java packs the varargs into an array, so this returns that array itself; an explicit
        // array argument comes back as the same instance.
        return permissions;
    }
}

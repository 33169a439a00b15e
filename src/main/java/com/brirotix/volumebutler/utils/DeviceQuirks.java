/*
 * Reports a missing device capability by asking the app context's PackageManager whether the
 * telephony feature is present. The answer is negated, so true means the device has no telephony.
 */
package com.brirotix.volumebutler.utils;

import android.content.pm.PackageManager;

/**
 * What the device lacks.
 */
public final class DeviceQuirks {

    private DeviceQuirks() {
    }

    /** No telephony (tablet, TV): no ringer, in-call or speakerphone volume. */
    public static boolean isNonPhoneDevice() {
        return !ContextKeeper.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}

/*
 * Gives an activity's window a light status bar on API 23 and later and leaves older devices
 * unchanged.
 */
package com.brirotix.volumebutler.resource;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Window styling shared by the screens.
 */
public class ViewStyler {

    /**
     * A white status bar with dark icons (Android 6.0 and later; older versions keep their bar).
     */
    public static void setStatusBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs the flag into the current flags so that other system UI flags already set on the
            // decor view are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }
}

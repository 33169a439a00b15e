/*
 * Holds string keys for watch requests and notifications, and resolves a drawable resource id from
 * an icon name. getIconID uses a help icon for names that are missing or have no drawable.
 */
package com.brirotix.volumebutler.resource;

import android.content.Context;
import android.text.TextUtils;

public class CommonWearUtil {

    public static final String WEAR_DATA_REQUEST = "wearDataRequest";

    public static final String NOTIFICATION_WEAR_STOP_QUICK_CLICK = "wearNotificationStopQuickClick";
    public static final String NOTIFICATION_WEAR_OPEN_APP_CLICK = "wearNotificationOpenAppClick";
    public static final String OPEN_VOLUME_BUTLER_WEAR = "openVolumeButlerWear";
    public static final String NOTIFY_DATA_CHANGED = "notifyDataSetChanged";

    public static final String GET_PROFILES_REQUEST = "wearGetProfileRequest";
    public static final String GET_CURRENT_PROFILE_REQUEST = "wearCurrentProfileRequest";
    public static final String GET_QUICK_REQUEST = "wearGetQuickRequest";
    public static final String QUICK_TO_APPLY = "wearQuickToApply";
    public static final String PROFILE_TO_APPLY = "wearProfileToApply";

    public static final String NOTIFICATION_VIBRATE_TO_WEAR = "wearNotificationVibrate";

    public static int getIconID(Context context, String iconName) {
        // Starts at the help icon, which is the result for a null or empty name.
        int id = R.drawable.ic_action_help;
        if (!TextUtils.isEmpty(iconName)) {
            if (iconName.startsWith("vb_")) {
                iconName = "ic_launcher";   // "vb_" icons fall back to the launcher icon
            }
            // getIdentifier returns 0 when no drawable has that name, for example "unknown_icon".
            // The check below turns that 0 into the help icon.
            id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = R.drawable.ic_action_help;
        }
        return id;
    }
}

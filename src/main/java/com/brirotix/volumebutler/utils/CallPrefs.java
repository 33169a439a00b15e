package com.brirotix.volumebutler.utils;

/**
 * Which volumes the app shows and sets, and the notification-bar switcher's options.
 */
public final class CallPrefs {

    private CallPrefs() {
    }

    /** The device has a system volume of its own (found at setup). */
    public static boolean isSystemVolumeEnabled() {
        return Preferences.getInstance().getBoolean("systemVolumeExist", true);
    }

    /** The ringer volume is separate from the notification volume (found at setup). */
    public static boolean isRingerVolumeEnabled() {
        return !Preferences.getInstance().getBoolean("ringerAndNotificationVolumesMerged", false);
    }

    public static boolean isSpeakerphoneVolumeEnabled() {
        return Preferences.getInstance().getBoolean("speakerphoneVolumeEnabled", false);
    }

    /** A ringer volume of its own while a call rings. */
    public static boolean isCustomRingerEnabled() {
        return Preferences.getInstance().getBoolean("customRingerVolumeEnabled", false);
    }

    /** The notification-bar profile switcher is on. */
    public static boolean isNotificationsEnabled() {
        return Preferences.getInstance().getBoolean("notificationsEnabled", true);
    }

    public static boolean isNotificationIconEnabled() {
        return Preferences.getInstance().getBoolean("notificationIconEnabled", true);
    }

    public static boolean isNotificationIconHidden() {
        return Preferences.getInstance().getBoolean("notificationIconHidden", false);
    }

    public static void setNotificationIconHidden(boolean hidden) {
        Preferences.getInstance().putBoolean("notificationIconHidden", hidden);
    }

    /** The switcher shows the volume levels. */
    public static boolean isVolumesInNotificationEnabled() {
        return Preferences.getInstance().getBoolean("volumesInNotification", false);
    }

    public static void setVolumesInNotificationEnabled(boolean enabled) {
        Preferences.getInstance().putBoolean("volumesInNotification", enabled);
    }
}

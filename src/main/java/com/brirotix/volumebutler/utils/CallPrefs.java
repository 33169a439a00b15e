/*
 * Provides typed getters and setters over the shared Preferences singleton; each method reads or
 * writes one fixed key and supplies its own default when the key was never written. The volume
 * flags are only read here, while the notification and widget-colour entries can also be written.
 * Each colour getter falls back to its matching getDefault method, so the default is returned
 * until a colour has been set.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Which volumes the app shows and sets, and the notification-bar switcher's options.
 */
public final class CallPrefs {

    private CallPrefs() {
    }

    /** The device has a system volume of its own (found at setup). */
    public static boolean isSystemVolumeEnabled() {
        // Defaults to true, so a device that was never checked is treated as having a system
        // volume.
        return Preferences.getInstance().getBoolean("systemVolumeExist", true);
    }

    /** The ringer volume is separate from the notification volume (found at setup). */
    public static boolean isRingerVolumeEnabled() {
        // The stored flag is inverted: unset or false means the volumes are separate, so the
        // ringer volume counts as enabled.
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
        // Like notificationIconEnabled, this defaults to true; the icon-hidden and
        // volumes-in-notification flags default to false.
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

    // Widget colours picked in Settings, under the keys WidgetRenderer draws with: the widget's
    // background, the circles' inner background, the text, and the icons.

    public static int getBackBackgroundColor(Context context) {
        // The Context is only passed on to the default getter. The stored int is an Android colour
        // int, the same form as the Color constants.
        return Preferences.getInstance().getInt("widgetBackgroundColor", getDefaultBackBackgroundColor(context));
    }

    public static void setBackBackgroundColor(int color) {
        Preferences.getInstance().putInt("widgetBackgroundColor", color);
    }

    /**
     * Both background defaults return the same value, the text and icon defaults are both
     * Color.WHITE, and none of them reads the context.
     */
    public static int getDefaultBackBackgroundColor(Context context) {
        return 0x66000000;
    }

    public static int getBackgroundColor(Context context) {
        return Preferences.getInstance().getInt("widgetInnerBackgroundColor", getDefaultBackgroundColor(context));
    }

    public static void setBackgroundColor(int color) {
        Preferences.getInstance().putInt("widgetInnerBackgroundColor", color);
    }

    public static int getDefaultBackgroundColor(Context context) {
        return 0x66000000;
    }

    public static int getForegroundColor(Context context) {
        return Preferences.getInstance().getInt("widgetTextColor", getDefaultForegroundColor(context));
    }

    public static void setForegroundColor(int color) {
        Preferences.getInstance().putInt("widgetTextColor", color);
    }

    public static int getDefaultForegroundColor(Context context) {
        return Color.WHITE;
    }

    public static int getIconColor(Context context) {
        // The icon colour is stored under the key widgetColor, so renaming that key would lose
        // colours users have already saved.
        return Preferences.getInstance().getInt("widgetColor", getDefaultIconColor(context));
    }

    public static void setIconColor(int color) {
        Preferences.getInstance().putInt("widgetColor", color);
    }

    public static int getDefaultIconColor(Context context) {
        return Color.WHITE;
    }
}

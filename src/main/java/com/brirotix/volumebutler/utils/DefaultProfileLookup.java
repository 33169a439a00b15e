/*
 * Stores the default profile's id and the start section's position as plain Preferences entries;
 * an empty id means there is no default. getDefaultProfile resolves the id through ProfileStore
 * with the application context. ensureDefaults reopens the database and clears an id that no
 * longer resolves to a stored profile.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;

/**
 * The default profile (applied when a schedule ends) and the section the app opens on.
 */
public final class DefaultProfileLookup {

    private static final String DEFAULT_PROFILE_KEY = "defaultProfileId";
    private static final String DEFAULT_SCREEN_KEY = "defaultScreen";

    private DefaultProfileLookup() {
    }

    public static String getDefaultProfileId(Context context) {
        // The Context parameter is not used for the read. The empty-string default is what
        // hasDefaultProfile treats as unset.
        return Preferences.getInstance().getString(DEFAULT_PROFILE_KEY, "");
    }

    public static boolean hasDefaultProfile(Context context) {
        return !TextUtils.isEmpty(getDefaultProfileId(context));
    }

    public static void setDefaultProfile(Context context, String profileId) {
        Preferences.getInstance().putString(DEFAULT_PROFILE_KEY, profileId);
    }

    /** The stored default profile, or null. */
    public static Profile getDefaultProfile() {
        Context context = ContextKeeper.getAppContext();
        // The id is passed on even when empty, so the no-default case is left to ProfileStore.
        return ProfileStore.getProfile(context, getDefaultProfileId(context));
    }

    /** Position of the drawer section shown at start (Settings writes it, the main screen reads it). */
    public static int getDefaultScreen() {
        return Preferences.getInstance().getInt(DEFAULT_SCREEN_KEY, 0);
    }

    public static void setDefaultScreen(int position) {
        Preferences.getInstance().putInt(DEFAULT_SCREEN_KEY, position);
    }
    /**
     * After the database was wiped (debug screen): creates it anew with its empty tables and
     * forgets a default profile that is no longer stored.
     */
    public static void ensureDefaults() {
        Context context = ContextKeeper.getAppContext();
        // Asking for a writable database makes the helper open it, which creates the file and its
        // tables if they are absent. This has to come before the profile check, because that check
        // reads the same database.
        com.brirotix.volumebutler.storage.VolumeButlerDatabase.getInstance(context).getWritableDatabase();
        if (hasDefaultProfile(context) && getDefaultProfile() == null) {
            setDefaultProfile(context, "");
        }
    }
}

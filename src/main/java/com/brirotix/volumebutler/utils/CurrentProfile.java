/*
 * Keeps the id of the last applied profile in Preferences and resolves it through ProfileStore on
 * every call, so a profile changed or deleted since then shows up at once. Also maps an icon name
 * to a drawable id by reflection over the resource library's R.drawable class.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;

/**
 * The profile applied last (ProfileApplier sets it).
 */
public final class CurrentProfile {

    private static final String CURRENT_PROFILE_KEY = "currentProfileId";

    private CurrentProfile() {
    }

    public static String getCurrentId() {
        return Preferences.getInstance().getString(CURRENT_PROFILE_KEY, "");
    }

    public static void setCurrentId(String profileId) {
        Preferences.getInstance().putString(CURRENT_PROFILE_KEY, profileId);
    }

    /** The current profile from storage, or null if none was applied or it was deleted. */
    public static Profile get() {
        String id = getCurrentId();
        // The empty string is the unset default, so it returns null straight away without a store
        // lookup.
        return TextUtils.isEmpty(id) ? null : ProfileStore.getProfile(ContextKeeper.getAppContext(), id);
    }

    /** The current profile's name, "" when there is none. */
    public static String getProfileName() {
        Profile profile = get();
        return profile == null || profile.name == null ? "" : profile.name;
    }

    /** Drawable id of a profile icon named iconName (`zz_ic_*` of the shared library), 0 if none. */
    public static int getIconResource(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return 0;
        }
        try {
            // Reads the static int field of that name from the generated R.drawable class. A name
            // with no such field lands in the catch and gives 0.
            return com.brirotix.volumebutler.resource.R.drawable.class.getField(iconName).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}

/*
 * Static access to the profiles table through ItemTable, plus a lookup by key, the default
 * profile, a volume summary and a raw cursor for a content provider. Profiles are stored as Gson
 * JSON with the name and key copied into columns, so getByKey and provider selections can filter
 * on them.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;

import java.util.ArrayList;

/**
 * Stored profiles.
 */
public final class ProfileStore {

    private static final ItemTable<Profile> TABLE = new ItemTable<>(VolumeButlerDatabase.PROFILES, Profile.class);

    private ProfileStore() {
    }

    public static long insert(Context context, Profile profile) {
        return TABLE.insert(context, profile);
    }

    public static void update(Context context, Profile profile) {
        TABLE.update(context, profile);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static Profile getProfile(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Profile> getProfiles(Context context) {
        return TABLE.getAll(context);
    }

    public static Profile getByKey(Context context, String key) {
        // Returns the first match in row-id order, or null when no profile has that key.
        return TABLE.first(context, "item_key = ?", key);
    }

    /** The default profile, or a new empty profile when none is set or stored. */
    public static Profile getDefault() {
        // Uses the app context from ContextKeeper, so it needs no context from the caller but
        // requires that context to be set.
        Context context = ContextKeeper.getAppContext();
        // A null default id goes through get, which returns null for it, so the empty-profile
        // fallback applies.
        Profile profile = getProfile(context, DefaultProfileLookup.getDefaultProfileId(context));
        return profile != null ? profile : new Profile();
    }

    /** The profile's ring, notification, media and alarm volumes in one line; "" if not stored. */
    public static String getSummary(Context context, String id) {
        Profile p = getProfile(context, id);
        if (p == null) {
            return "";
        }
        // The four volumes fill the string's format arguments in this order.
        return context.getString(R.string.profile_summary, p.ringVolume, p.notificationVolume, p.mediaVolume, p.alarmVolume);
    }

    /** The stored profile rows (_id, name, item_key, json, ...), read-only, for ProfilesProvider. */
    public static android.database.Cursor query(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller owns the returned cursor and must close it.
        return VolumeButlerDatabase.getInstance(context).getReadableDatabase()
                .query(VolumeButlerDatabase.PROFILES, projection, selection, selectionArgs, null, null, sortOrder);
    }
}

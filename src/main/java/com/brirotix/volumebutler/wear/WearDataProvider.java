/*
 * Converts the stored profiles and quick schedules into the item types sent to the watch, reading
 * the stores afresh on each call. Quick items also carry the linked profile's JSON and icon name.
 */
package com.brirotix.volumebutler.wear;

import android.content.Context;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored profiles and quick schedules as the watch sees them.
 */
public class WearDataProvider {

    public static List<ProfileItem> getProfiles(Context context) {
        List<ProfileItem> items = new ArrayList<>();
        for (Profile profile : ProfileStore.getProfiles(context)) {
            // Profile ids are stored as strings; parseInt throws NumberFormatException for any id
            // that is not a decimal integer.
            items.add(new ProfileItem(Integer.parseInt(profile.id), profile.name, profile.icon));
        }
        return items;
    }

    /** A quick's duration is kept as hours in volume and minutes in ringMode. */
    public static List<QuickItem> getQuickItems(Context context) {
        List<QuickItem> items = new ArrayList<>();
        for (Quick quick : QuickStore.getAll(context)) {
            // Each quick needs two lookups: its profile JSON, and the icon name, which is "" when
            // the quick's profile is no longer stored.
            items.add(new QuickItem(quick.id, quick.name, quick.profileId, quick.enabled, quick.volume,
                    quick.ringMode, quick.timestamp, QuickStore.getProfileJson(context, quick.id),
                    ProfileNames.getIconName(context, quick.profileId)));
        }
        return items;
    }
}

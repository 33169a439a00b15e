/*
 * Gathers everything that refers to one profile. Each rule store is loaded in full and filtered in
 * memory, except notification rules, which are queried by their profile_id column. The result is
 * grouped by store in a fixed order, each group oldest first.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.BaseEvenFurtherExtended;
import com.brirotix.volumebutler.model.BaseExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * What uses one profile (the Overview list): schedules, quick schedules, notification rules, and
 * the location, charging, Wi-Fi and app rules that apply it on connect or disconnect.
 */
public final class OverviewDataSource {

    private OverviewDataSource() {
    }

    public static ArrayList<BaseExtended> getItems(Context context, String profileId) {
        ArrayList<BaseExtended> items = new ArrayList<>();
        // An empty or null id matches nothing, so the stores are not read at all.
        if (TextUtils.isEmpty(profileId)) {
            return items;
        }
        addUsing(items, ScheduleRepository.getAll(context), profileId);
        addUsing(items, QuickStore.getAll(context), profileId);
        items.addAll(NotificationDao.getNotifications(context, profileId));
        addUsing(items, LocationStore.getAll(context), profileId);
        addUsing(items, ChargeStore.getAll(context), profileId);
        addUsing(items, WiFiEventStore.getAll(context), profileId);
        addUsing(items, AppControlStore.getAll(context), profileId);
        return items;
    }

    private static void addUsing(ArrayList<BaseExtended> items, List<? extends BaseExtended> all, String profileId) {
        for (BaseExtended item : all) {
            // equals is called on the id, so items with no profile set are skipped without error.
            boolean uses = profileId.equals(item.profileId);
            if (item instanceof BaseEvenFurtherExtended) {
                BaseEvenFurtherExtended rule = (BaseEvenFurtherExtended) item;
                // For rules with connect and disconnect profiles, any of the three ids counts, and
                // an item matching more than one is still added only once.
                uses |= profileId.equals(rule.connectProfileId) || profileId.equals(rule.disconnectProfileId);
            }
            if (uses) {
                items.add(item);
            }
        }
    }
}

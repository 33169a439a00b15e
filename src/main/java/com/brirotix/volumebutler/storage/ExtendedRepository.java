/*
 * Reads each rule store in full and joins the results into one list. Rows within each store stay
 * oldest first, and the store order fixes the order of the groups.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.BaseFurtherExtended;

import java.util.ArrayList;

/** Every stored rule with week days and times: schedules, locations, charging, Wi-Fi and app rules. */
public final class ExtendedRepository {

    private ExtendedRepository() {
    }

    public static ArrayList<BaseFurtherExtended> loadAll(Context context) {
        // A new list on each call, so callers may change it without touching the stores.
        ArrayList<BaseFurtherExtended> items = new ArrayList<>();
        items.addAll(ScheduleRepository.getAll(context));
        items.addAll(LocationStore.getAll(context));
        items.addAll(ChargeStore.getAll(context));
        items.addAll(WiFiEventStore.getAll(context));
        items.addAll(AppControlStore.getAll(context));
        return items;
    }
}

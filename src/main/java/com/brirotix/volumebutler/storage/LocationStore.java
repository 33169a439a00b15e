/*
 * Static access to the location-rule table through a shared ItemTable. Rows come back in row-id
 * order, and get returns null for a null or unknown id.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.Location;

import java.util.ArrayList;

/**
 * Stored location rules.
 */
public final class LocationStore {

    private static final ItemTable<Location> TABLE = new ItemTable<>(VolumeButlerDatabase.LOCATIONS, Location.class);

    private LocationStore() {
    }

    public static long insert(Context context, Location item) {
        // On success the item's id is set to the new row id before that id is returned; -1 signals
        // failure.
        return TABLE.insert(context, item);
    }

    public static void update(Context context, Location item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static Location get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Location> getAll(Context context) {
        return TABLE.getAll(context);
    }
}

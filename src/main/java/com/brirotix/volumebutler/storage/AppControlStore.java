/*
 * Static access to the app-control table. Every call goes straight to the shared ItemTable, so ids
 * are the table's row ids as strings and lists come back oldest first.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.AppControl;

import java.util.ArrayList;

/**
 * Stored app-control rules.
 */
public final class AppControlStore {

    private static final ItemTable<AppControl> TABLE = new ItemTable<>(VolumeButlerDatabase.APP_CONTROLS, AppControl.class);

    private AppControlStore() {
    }

    public static long insert(Context context, AppControl item) {
        // Returns the new row id, or -1 if the insert failed, in which case the item's id is left
        // as it was.
        return TABLE.insert(context, item);
    }

    public static void update(Context context, AppControl item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static AppControl get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<AppControl> getAll(Context context) {
        return TABLE.getAll(context);
    }
}

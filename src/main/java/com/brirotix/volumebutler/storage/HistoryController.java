/*
 * Static access to the history table. ItemTable writes each entry's note into the profile_id
 * column, and rows come back in row-id order.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.History;

import java.util.ArrayList;

/**
 * Applied-profile history, oldest first.
 */
public final class HistoryController {

    private static final ItemTable<History> TABLE = new ItemTable<>(VolumeButlerDatabase.HISTORY, History.class);

    private HistoryController() {
    }

    public static long insert(Context context, History item) {
        // Returns the new row id, which also becomes the entry's id, or -1 when the insert failed.
        return TABLE.insert(context, item);
    }

    public static void update(Context context, History item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static History get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<History> getAll(Context context) {
        return TABLE.getAll(context);
    }
}

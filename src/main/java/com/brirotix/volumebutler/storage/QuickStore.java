/*
 * Static access to the quick-schedule table. Fields such as enabled and timestamp live in the JSON
 * and change through read-modify-write calls. The profile to restore is kept in the separate extra
 * column, so updating a quick never overwrites it.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.Quick;

import java.util.ArrayList;

/**
 * Stored quick schedules. A running quick is enabled, its timestamp is the time it ends, and it keeps the profile to restore then as JSON.
 */
public final class QuickStore {

    private static final ItemTable<Quick> TABLE = new ItemTable<>(VolumeButlerDatabase.QUICKS, Quick.class);

    private QuickStore() {
    }

    public static long insert(Context context, Quick item) {
        return TABLE.insert(context, item);
    }

    public static void update(Context context, Quick item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static Quick getQuick(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Quick> getAll(Context context) {
        return TABLE.getAll(context);
    }

    public static ArrayList<String> getQuickIds(Context context) {
        // All quicks in row-id order, whether running or not.
        ArrayList<String> ids = new ArrayList<>();
        for (Quick quick : getAll(context)) {
            ids.add(quick.id);
        }
        return ids;
    }

    /** The ids of the running quicks. */
    public static ArrayList<String> getActiveQuickIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        for (Quick quick : getAll(context)) {
            // enabled alone marks a running quick; timestamp is not checked here.
            if (quick.enabled) {
                ids.add(quick.id);
            }
        }
        return ids;
    }

    public static void setEnabled(Context context, String id, boolean enabled) {
        // Reads, changes and rewrites the whole item; an unknown id changes nothing.
        Quick quick = getQuick(context, id);
        if (quick != null) {
            quick.enabled = enabled;
            update(context, quick);
        }
    }

    public static void setTriggerTime(Context context, String id, long time) {
        Quick quick = getQuick(context, id);
        if (quick != null) {
            quick.timestamp = time;
            update(context, quick);
        }
    }

    /** Stops a running quick: disabled, with no end time and no profile to restore. */
    public static void stopQuick(Context context, String id) {
        // Each step re-reads the item, so the second update keeps the first one's change, and the
        // profile JSON is cleared in its own column.
        setEnabled(context, id, false);
        setTriggerTime(context, id, 0L);
        setProfileJson(context, id, null);
    }

    public static String getProfileJson(Context context, String id) {
        // null when the quick is unknown or no profile is saved.
        return TABLE.getExtra(context, id);
    }

    public static void setProfileJson(Context context, String id, String json) {
        // Writes only the extra column and leaves the item's JSON as it is.
        TABLE.setExtra(context, id, json);
    }
}

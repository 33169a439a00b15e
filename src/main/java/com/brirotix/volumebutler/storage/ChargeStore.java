/*
 * Static access to the charging-rule table through a shared ItemTable. get returns null for a null
 * or unknown id, and getAll returns rows in insertion order.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.Charge;

import java.util.ArrayList;

/**
 * Stored charging rules.
 */
public final class ChargeStore {

    private static final ItemTable<Charge> TABLE = new ItemTable<>(VolumeButlerDatabase.CHARGES, Charge.class);

    private ChargeStore() {
    }

    public static long insert(Context context, Charge item) {
        return TABLE.insert(context, item);
    }

    public static void update(Context context, Charge item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        // Deleting an unknown id removes nothing and raises no error.
        TABLE.delete(context, id);
    }

    public static Charge get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Charge> getAll(Context context) {
        return TABLE.getAll(context);
    }
}

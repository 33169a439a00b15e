/*
 * Stores items of one Gson-serializable class in one table. The whole item is kept as JSON, and a
 * few fields are copied into plain columns so that queries can filter on them. Writes go through
 * values(), and reads go through query(), which rebuilds each item from its JSON and takes the id
 * from the row id. The extra column sits outside the JSON and is touched only by getExtra and
 * setExtra, so update never changes it.
 */
package com.brirotix.volumebutler.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.History;
import com.brirotix.volumebutler.model.Notifications;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One table of VolumeButlerDatabase holding items of one class; the stores are built on it.
 */
final class ItemTable<T extends Base> {

    private static final Gson GSON = new Gson();
    private final String table;
    private final Class<T> type;

    ItemTable(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    /** Stores the item and sets its id to the new row id, which it returns. */
    long insert(Context context, T item) {
        long id = VolumeButlerDatabase.getInstance(context).getWritableDatabase().insert(table, null, values(item));
        // SQLite insert returns -1 on failure, and then the item's id is left unchanged.
        if (id != -1) {
            item.id = Long.toString(id);
        }
        return id;
    }

    int update(Context context, T item) {
        return VolumeButlerDatabase.getInstance(context).getWritableDatabase()
                .update(table, values(item), "_id = ?", new String[]{item.id});
    }

    int delete(Context context, String id) {
        return VolumeButlerDatabase.getInstance(context).getWritableDatabase()
                .delete(table, "_id = ?", new String[]{id});
    }

    T get(Context context, String id) {
        if (id == null) {
            return null;
        }
        ArrayList<T> items = query(context, "_id = ?", id);
        return items.isEmpty() ? null : items.get(0);
    }

    ArrayList<T> getAll(Context context) {
        return query(context, null);
    }

    T first(Context context, String selection, String... args) {
        ArrayList<T> items = query(context, selection, args);
        return items.isEmpty() ? null : items.get(0);
    }

    /** Items matching the selection (values as arguments), oldest first. */
    ArrayList<T> query(Context context, String selection, String... args) {
        ArrayList<T> items = new ArrayList<>();
        Cursor cursor = VolumeButlerDatabase.getInstance(context).getReadableDatabase()
                .query(table, new String[]{"_id", "json"}, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                T item = GSON.fromJson(cursor.getString(1), type);
                // The row id overrides any id inside the JSON, so the column is the only source of
                // an item's id.
                item.id = Long.toString(cursor.getLong(0));
                items.add(item);
            }
        } finally {
            // Closed in finally so that a Gson parse error on one row does not leave the cursor
            // open.
            cursor.close();
        }
        return items;
    }

    String getExtra(Context context, String id) {
        Cursor cursor = VolumeButlerDatabase.getInstance(context).getReadableDatabase()
                .query(table, new String[]{"extra"}, "_id = ?", new String[]{id}, null, null, null);
        try {
            // Returns null both for an unknown id and for a row whose extra was never set.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    void setExtra(Context context, String id, String extra) {
        ContentValues values = new ContentValues();
        values.put("extra", extra);
        VolumeButlerDatabase.getInstance(context).getWritableDatabase()
                .update(table, values, "_id = ?", new String[]{id});
    }

    private ContentValues values(T item) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("item_key", item.key);
        if (item instanceof BaseExtended) {
            values.put("profile_id", ((BaseExtended) item).profileId);
        } else if (item instanceof History) {
            // History has no profileId, so its note is stored in the profile_id column instead.
            values.put("profile_id", ((History) item).note);
        }
        if (item instanceof Notifications) {
            values.put("package_name", ((Notifications) item).packageName);
        }
        // The JSON holds the item's id as it stood before the write (null on insert), which is why
        // query takes the id from the row instead.
        values.put("json", GSON.toJson(item));
        return values;
    }
}

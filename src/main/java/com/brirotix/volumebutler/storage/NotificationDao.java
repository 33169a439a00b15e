/*
 * Static access to per-app notification rules. Besides the generic calls, it filters by the
 * profile_id and package_name columns. ItemTable fills these columns from each rule when it is
 * written, so a rule whose profile or package changes must be updated to stay findable.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.Notifications;

import java.util.ArrayList;

/**
 * Stored per-app notification rules, each for one profile and one package.
 */
public final class NotificationDao {

    private static final ItemTable<Notifications> TABLE = new ItemTable<>(VolumeButlerDatabase.NOTIFICATIONS, Notifications.class);

    private NotificationDao() {
    }

    public static long insert(Context context, Notifications item) {
        return TABLE.insert(context, item);
    }

    public static void update(Context context, Notifications item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static Notifications get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Notifications> getAll(Context context) {
        return TABLE.getAll(context);
    }

    /** The rules of one profile. */
    public static ArrayList<Notifications> getNotifications(Context context, String profileId) {
        // An empty list when no rule belongs to the profile; rows come back in row-id order.
        return TABLE.query(context, "profile_id = ?", profileId);
    }

    /** The rules of one profile for one package. */
    public static ArrayList<Notifications> getNotifications(Context context, String profileId, String packageName) {
        // Both values must match exactly; the result is an empty list if none do.
        return TABLE.query(context, "profile_id = ? AND package_name = ?", profileId, packageName);
    }
}

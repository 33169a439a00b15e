package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.WiFi;

import java.util.ArrayList;

/**
 * Stored Wi-Fi rules.
 */
public final class WiFiEventStore {

    private static final ItemTable<WiFi> TABLE = new ItemTable<>(VolumeButlerDatabase.WIFI, WiFi.class);

    private WiFiEventStore() {
    }

    public static long insert(Context context, WiFi item) {
        return TABLE.insert(context, item);
    }

    public static void update(Context context, WiFi item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static WiFi get(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<WiFi> getAll(Context context) {
        return TABLE.getAll(context);
    }
}

/*
 * Gives static access to the stored Wi-Fi rules. Every call goes through one shared ItemTable
 * bound to the database's WIFI table and the WiFi class. getWifiList loads all rules and keeps
 * those whose ssid matches the SSID saved in Preferences under LAST_SSID_KEY.
 */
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

    /** The rules of the network last connected to (remembered by WifiUtils.applyWifiState). */
    public static ArrayList<WiFi> getWifiList(Context context) {
        String ssid = com.brirotix.volumebutler.utils.Preferences.getInstance().getString(LAST_SSID_KEY, null);
        ArrayList<WiFi> list = new ArrayList<>();
        for (WiFi wifi : getAll(context)) {
            // With no SSID saved the test never passes, so the result is an empty list. The match
            // is exact and case-sensitive through String.equals.
            if (ssid != null && ssid.equals(wifi.ssid)) {
                list.add(wifi);
            }
        }
        return list;
    }

    public static final String LAST_SSID_KEY = "lastConnectedWifiSsid";
}

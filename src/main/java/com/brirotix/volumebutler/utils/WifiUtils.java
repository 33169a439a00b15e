/*
 * Reads the connected network from WifiManager and runs the stored Wi-Fi rules when a network
 * connects or disconnects. Matching rules hand their connect or disconnect profile to
 * ProfileApplier, tagged CONNECT or DISCONNECT, and the last connected SSID is kept in
 * preferences.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.wifi.WifiEntry;

/**
 * The current Wi-Fi network, and the Wi-Fi rules applied when a network connects or disconnects.
 */
public final class WifiUtils {

    private WifiUtils() {
    }

    /** The network the device is connected to, or null (SSID without the quotes Android adds). */
    public static WifiEntry getCurrentWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // No manager, no connection info, an empty SSID or the unknown-SSID placeholder all count
        // as not connected.
        if (info == null || TextUtils.isEmpty(info.getSSID()) || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // Removes one leading and one trailing double quote; an SSID without quotes is left as it
        // is.
        String ssid = info.getSSID().replaceAll("^\"|\"$", "");
        return new WifiEntry(ssid, info.getBSSID(), info.getMacAddress());
    }

    /**
     * Applies the connect (or disconnect) profile of each enabled rule for the network, within the
     * rule's days and times; remembers the connected network for the disconnect.
     */
    public static void applyWifiState(Context context, boolean connected, WifiEntry entry) {
        if (entry == null || entry.ssid == null) {
            return;
        }
        // On disconnect null is stored, which SharedPreferences treats as removing the key.
        Preferences.getInstance().putString(WiFiEventStore.LAST_SSID_KEY, connected ? entry.ssid : null);
        for (WiFi wifi : WiFiEventStore.getAll(context)) {
            // The SSID must match exactly, case included. Several matching rules each apply in
            // store order, so the last one's settings end up on the device.
            if (entry.ssid.equals(wifi.ssid) && wifi.enabled && Logger.isActive(wifi) && Logger.isAllowed(wifi)) {
                // A null or empty profile id makes apply return false for that rule (unless the
                // volume lock is on), and the loop goes on.
                new ProfileApplier().apply(connected ? wifi.connectProfileId : wifi.disconnectProfileId,
                        ProfileConstants.getDefaultEventType(),
                        connected ? ProfileConstants.ApplyMode.CONNECT : ProfileConstants.ApplyMode.DISCONNECT);
            }
        }
    }
}

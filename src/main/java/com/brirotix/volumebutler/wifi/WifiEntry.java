/*
 * An immutable holder for one network's three identifiers, set once in the constructor.
 */
package com.brirotix.volumebutler.wifi;

/** A Wi-Fi network as seen by the device: name, access point and MAC address. */
public class WifiEntry {
    public final String ssid;
    public final String bssid;
    public final String mac;

    public WifiEntry(String ssid, String bssid, String mac) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.mac = mac;
    }
}

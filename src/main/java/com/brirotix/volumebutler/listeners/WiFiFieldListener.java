/*
 * The network arrives as mac, ssid and bssid strings, the same order in which WiFi parcels them.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the Wi-Fi name page: the name, the network, and a step forward. */
public interface WiFiFieldListener {
    void setName(String name);

    void goToNextStep();

    void setWifiInfo(String mac, String ssid, String bssid);
}

/*
 * Adds the network's mac, ssid and bssid as three strings parcelled after all inherited fields,
 * with its own CREATOR so a parcel unpacks as a WiFi.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wi-Fi rule: a network (mac, ssid, bssid) with connect and disconnect profiles.
 */
public class WiFi extends BaseEvenFurtherExtended {

    public static final Parcelable.Creator<WiFi> CREATOR = new Parcelable.Creator<WiFi>() {
        @Override
        public WiFi createFromParcel(Parcel source) {
            return new WiFi(source);
        }

        @Override
        public WiFi[] newArray(int size) {
            return new WiFi[size];
        }
    };
    public String mac;
    public String ssid;
    public String bssid;

    public WiFi() {
    }

    /**
     * Reads mac, ssid and bssid in the order writeToParcel writes them;
     * WiFiFieldListener.setWifiInfo takes the same three in that order.
     */
    protected WiFi(Parcel in) {
        super(in);
        this.mac = in.readString();
        this.ssid = in.readString();
        this.bssid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mac);
        dest.writeString(this.ssid);
        dest.writeString(this.bssid);
    }
}

/*
 * Notification-based rule that carries a title, message, ticker text and sub text on top of the
 * base key, value, id and enabled fields. It passes between components as a Parcelable with one
 * fixed field order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Notifications extends M_BaseExtended implements Parcelable {

    /**
     * The texts default to empty strings when the no-argument constructor is used.
     */
    public String title = "";
    public String message = "";
    public String tickerText = "";
    public String subText = "";

    public M_Notifications() {

    }

    public M_Notifications(String key, boolean enabled, String id, String value, String title, String message, String tickerText, String subText) {
        this.key = key;
        this.enabled = enabled;
        this.id = id;
        this.value = value;
        this.title = title;
        this.message = message;
        this.tickerText = tickerText;
        this.subText = subText;
    }

    /**
     * Reads the four texts, then id, the enabled byte, key and value, matching the order in
     * writeToParcel.
     */
    M_Notifications(Parcel in) {
        title = in.readString();
        message = in.readString();
        tickerText = in.readString();
        subText = in.readString();
        id = in.readString();
        enabled = in.readByte() != 0;
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(tickerText);
        dest.writeString(subText);
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator CREATOR = new NotificationsCreator();
}

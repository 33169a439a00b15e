/*
 * Quick-slot item that carries a slot number, list position, timestamp and label on top of the
 * base key, value, id and enabled fields. It is copied through a Parcel in one fixed order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Quick extends M_BaseExtended implements Parcelable {

    /**
     * Defaults hold until the fields are assigned: -1 for slot and position, 0 for timestamp, and
     * a null label.
     */
    public int slotNumber = -1;
    public int position = -1;
    public String label;
    public long timestamp = 0;

    public M_Quick() {

    }

    public M_Quick(String key, String value, String id, boolean enabled, int slotNumber, int position, long timestamp, String label) {
        this.key = key;
        this.value = value;
        this.id = id;
        this.enabled = enabled;
        this.slotNumber = slotNumber;
        this.position = position;
        this.timestamp = timestamp;
        this.label = label;
    }

    /**
     * The timestamp is a long, so it must be read with readLong to match writeLong; the order
     * matches writeToParcel.
     */
    M_Quick(Parcel in) {
        slotNumber = in.readInt();
        position = in.readInt();
        timestamp = in.readLong();
        label = in.readString();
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
        dest.writeInt(slotNumber);
        dest.writeInt(position);
        dest.writeLong(timestamp);
        dest.writeString(label);
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator CREATOR = new QuickCreator();
}

/*
 * Carries five public fields across Android component boundaries by flattening them into a Parcel
 * and rebuilding them through CREATOR.
 */
package com.brirotix.volumebutler.extras;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingObject implements Parcelable {

    public String name;
    public String detail;
    public String value;
    public boolean enabled;
    public String note;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, value, enabled, detail, note. The private Parcel constructor
        // must read in exactly this order, or fields shift into each other.
        dest.writeString(name);
        dest.writeString(value);
        // The boolean travels as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(detail);
        dest.writeString(note);
    }

    public static final Creator<DrivingObject> CREATOR
            = new Creator<DrivingObject>() {
        public DrivingObject createFromParcel(Parcel in) {
            return new DrivingObject(in);
        }

        public DrivingObject[] newArray(int size) {
            return new DrivingObject[size];
        }
    };

    private DrivingObject(Parcel in) {
        name = in.readString();
        value = in.readString();
        enabled = in.readByte() != 0;
        detail = in.readString();
        note = in.readString();
    }
}

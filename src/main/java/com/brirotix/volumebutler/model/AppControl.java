/*
 * Parcelable, deprecated record that adds a package name and a last-used time to the superclass
 * fields. The parcel carries the superclass fields first, through super(in) and
 * super.writeToParcel, then packageName, then lastUsed. Both sides must keep that order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class AppControl extends BaseEvenFurtherExtended {

    public static final Parcelable.Creator<AppControl> CREATOR = new Parcelable.Creator<AppControl>() {
        @Override
        public AppControl createFromParcel(Parcel source) {
            return new AppControl(source);
        }

        @Override
        public AppControl[] newArray(int size) {
            return new AppControl[size];
        }
    };
    public String packageName;
    public long lastUsed;

    public AppControl() {
    }

    public AppControl(long id, String packageName, String key, String startTime, String endTime, long lastUsed, boolean enabled) {
        // The numeric id is stored as its decimal string, so 42 becomes "42".
        this.id = Long.toString(id);
        this.packageName = packageName;
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastUsed = lastUsed;
        this.enabled = enabled;
    }

    protected AppControl(Parcel in) {
        // The superclass must consume its fields before this class reads its own two values.
        super(in);
        this.packageName = in.readString();
        this.lastUsed = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.packageName);
        dest.writeLong(this.lastUsed);
    }
}

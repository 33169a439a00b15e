/*
 * Holds a quick setting: a volume, a ring mode, a timestamp and a label, plus profile id, enabled
 * flag, id, key and name. Parcelling skips the superclass and writes each field directly. The
 * private Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Quick extends BaseExtended implements Parcelable {

    public static final Parcelable.Creator<Quick> CREATOR = new Parcelable.Creator<Quick>() {
        @Override
        public Quick createFromParcel(Parcel source) {
            return new Quick(source);
        }

        @Override
        public Quick[] newArray(int size) {
            return new Quick[size];
        }
    };

    public int volume;
    public int ringMode;

    public long timestamp;
    public String label;

    public Quick() {
        // The no-argument state is volume -1, ringMode -1 and timestamp 0.
        this.volume = -1;
        this.ringMode = -1;
        this.timestamp = 0L;
    }

    /**
     * The defaults set first are all replaced by the parcel values that follow.
     */
    private Quick(Parcel in) {
        this.volume = -1;
        this.ringMode = -1;
        this.timestamp = 0L;
        this.volume = in.readInt();
        this.ringMode = in.readInt();
        this.timestamp = in.readLong();
        this.label = in.readString();
        this.profileId = in.readString();
        this.enabled = in.readByte() != 0;
        this.id = in.readString();
        this.key = in.readString();
        this.name = in.readString();
    }

    /**
     * This constructor leaves name unassigned, although the parcel carries it.
     */
    public Quick(String id, String key, String profileId, boolean enabled, int volume,
                 int ringMode, long timestamp, String label) {
        this.id = id;
        this.key = key;
        this.profileId = profileId;
        this.enabled = enabled;
        this.volume = volume;
        this.ringMode = ringMode;
        this.timestamp = timestamp;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.volume);
        dest.writeInt(this.ringMode);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
        dest.writeString(this.profileId);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.key);
        // name is written last and must stay last on the read side as well.
        dest.writeString(this.name);
    }
}

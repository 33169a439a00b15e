/*
 * Records one volume event: a timestamp, a note, start and end volumes and an optional Profile.
 * The parcel carries the superclass fields, then the date as epoch millis, the note, both volumes
 * and the nested profile.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class History extends Base {
    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {
        @Override
        public History createFromParcel(Parcel source) {
            return new History(source);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
    public Date triggerDate = null;
    public String note = null;
    /**
     * Without a constructor argument, the volumes start at the defaults supplied by
     * ProfileConstants.
     */
    public int startVolume = ProfileConstants.getDefaultStartVolume();
    public int endVolume = ProfileConstants.getDefaultEndVolume();
    public Profile profile;

    public History() {
    }

    protected History(Parcel in) {
        super(in);
        long tmpDate = in.readLong();
        // -1 is the marker for a null date, so a real date exactly 1 ms before the epoch would
        // come back as null.
        this.triggerDate = tmpDate != -1L ? new Date(tmpDate) : null;
        this.note = in.readString();
        this.startVolume = in.readInt();
        this.endVolume = in.readInt();
        // Uses the Profile class loader to rebuild the nested parcelable; a null profile written
        // by writeParcelable reads back as null.
        this.profile = (Profile) in.readParcelable(Profile.class.getClassLoader());
    }

    /**
     * Stamps the event with the current time.
     */
    public History(String note, int startVolume, int endVolume) {
        this.triggerDate = new Date();
        this.note = note;
        this.startVolume = startVolume;
        this.endVolume = endVolume;
    }

    public History(String id, Date date, String note, int startVolume, int endVolume) {
        this.id = id;
        this.triggerDate = date;
        this.note = note;
        this.startVolume = startVolume;
        this.endVolume = endVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.triggerDate != null ? this.triggerDate.getTime() : -1L);
        dest.writeString(this.note);
        dest.writeInt(this.startVolume);
        dest.writeInt(this.endVolume);
        dest.writeParcelable(this.profile, flags);
    }
}

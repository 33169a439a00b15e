/*
 * Holds one time-window schedule: start and end hour and minute, the weekdays it applies to, a
 * time string, an enabled flag and, from its base class, id, name, profile id and key. The three
 * public constructors set fields directly. The Parcelable half flattens a schedule into a Parcel
 * and rebuilds it through CREATOR. writeToParcel and the private Parcel constructor must keep
 * exactly the same field order, because a Parcel carries no field names.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule extends BaseFurtherExtended implements Parcelable {

    public Schedule() {
    }

    /**
     * Sets only name and id; every other field keeps whatever value the class and its base give it
     * by default.
     */
    public Schedule(String id) {
        this.name = "AAAAAAAAAAA";
        this.id = id;
    }

    /**
     * profileId and key are not parameters, so a schedule built here carries whatever the base
     * class gives them until something sets them.
     */
    public Schedule(String id, String name, String time, boolean enabled, int startHour, int startMinute, int endHour, int endMinute, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday)
    {
        this.id = id;
        this.name = name;
        this.time = time;
        this.enabled = enabled;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
    }

    /**
     * Android calls createFromParcel to rebuild a Schedule written by writeToParcel, and newArray
     * when it needs a typed array of them.
     */
    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>(){
        @Override
        public Schedule createFromParcel(Parcel parcel) {
            return new Schedule(parcel);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; adding or moving a field on only one
     * side shifts every later read. Any nonzero byte reads as true.
     */
    private Schedule(Parcel parcel) {
        this.startHour = parcel.readInt();
        this.startMinute = parcel.readInt();
        this.endHour = parcel.readInt();
        this.endMinute = parcel.readInt();
        this.monday = parcel.readByte() != 0;
        this.tuesday = parcel.readByte() != 0;
        this.wednesday = parcel.readByte() != 0;
        this.thursday = parcel.readByte() != 0;
        this.friday = parcel.readByte() != 0;
        this.saturday = parcel.readByte() != 0;
        this.sunday = parcel.readByte() != 0;
        this.time = parcel.readString();
        this.enabled = parcel.readByte() != 0;
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.profileId = parcel.readString();
        this.key = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean goes out as one byte, 1 or 0, and time sits between sunday and enabled, which
     * the reader mirrors. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.startHour);
        parcel.writeInt(this.startMinute);
        parcel.writeInt(this.endHour);
        parcel.writeInt(this.endMinute);
        parcel.writeByte((byte) (this.monday ? 1 : 0));
        parcel.writeByte((byte) (this.tuesday ? 1 : 0));
        parcel.writeByte((byte) (this.wednesday ? 1 : 0));
        parcel.writeByte((byte) (this.thursday ? 1 : 0));
        parcel.writeByte((byte) (this.friday ? 1 : 0));
        parcel.writeByte((byte) (this.saturday ? 1 : 0));
        parcel.writeByte((byte) (this.sunday ? 1 : 0));
        parcel.writeString(time);
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.profileId);
        parcel.writeString(this.key);
    }
}

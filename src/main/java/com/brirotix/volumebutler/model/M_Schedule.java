/*
 * Time-window rule: start and end hour and minute plus one flag per weekday, all held in its base
 * class along with key, value, id and enabled. It can be built empty, with only a key, or with
 * every field, and it is copied through a Parcel. M_ScheduleHelper nests it inside its own parcel.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Schedule extends M_BaseFurtherExtended implements Parcelable {

    public M_Schedule() {
    }

    /**
     * Only the key is set here; times, days, id, value and enabled are not set.
     */
    public M_Schedule(String key) {
        this.key = key;
    }

    public M_Schedule(String key, String value, String id, boolean enabled, int startHour, int startMinute, int endHour, int endMinute,
                      boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {

        this.key = key;
        this.value = value;
        this.id = id;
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
     * Reads the four time ints, the weekday bytes from Monday to Sunday, then id, enabled, key and
     * value, exactly as writeToParcel writes them. A byte of 1 reads back as true and 0 as false.
     */
    private M_Schedule(Parcel in) {
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        endMinute = in.readInt();
        monday = in.readByte() != 0;
        tuesday = in.readByte() != 0;
        wednesday = in.readByte() != 0;
        thursday = in.readByte() != 0;
        friday = in.readByte() != 0;
        saturday = in.readByte() != 0;
        sunday = in.readByte() != 0;
        id = in.readString();
        enabled = in.readByte() != 0;
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout that the Parcel constructor relies on, including when
     * M_ScheduleHelper reads a schedule nested in its own parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeByte((byte) (monday ? 1 : 0));
        dest.writeByte((byte) (tuesday ? 1 : 0));
        dest.writeByte((byte) (wednesday ? 1 : 0));
        dest.writeByte((byte) (thursday ? 1 : 0));
        dest.writeByte((byte) (friday ? 1 : 0));
        dest.writeByte((byte) (saturday ? 1 : 0));
        dest.writeByte((byte) (sunday ? 1 : 0));
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator CREATOR = new ScheduleCreator();
}

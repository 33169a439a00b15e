/*
 * Location trigger: a circle given by latitude, longitude and radius, and whether to fire on
 * entering it, leaving it or both. It also carries weekday flags, start and end times, notes and a
 * color from its base class. It can be built empty with defaults, filled from a full argument
 * list, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Location extends M_BaseEvenFurtherExtended implements Parcelable {

    /**
     * Defaults used by the no-argument constructor: radius 200, coordinates 0.0 and 0.0, an empty
     * name, and both enter and exit triggers on.
     */
    public int radius = 200;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String locationName = "";
    public boolean triggerOnEnter = true;
    public boolean triggerOnExit = true;

    public M_Location() {

    }

    /**
     * Sets every field it receives; id is not a parameter and is not set here.
     */
    public M_Location(String key, String value, int radius, double latitude, double longitude, String locationName,
                      boolean triggerOnEnter, boolean triggerOnExit, boolean enabled, boolean monday, boolean tuesday,
                      boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday, String notes,
                      String color, int startHour, int startMinute, int endHour, int endMinute) {

        this.key = key;
        this.value = value;
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.triggerOnEnter = triggerOnEnter;
        this.triggerOnExit = triggerOnExit;
        this.enabled = enabled;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.notes = notes;
        this.color = color;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Read order: the location fields, the seven weekday bytes from Monday to Sunday, notes,
     * color, start and end hour and minute, then the base fields id, enabled, key and value.
     * Booleans travel as bytes, and any nonzero byte reads back as true.
     */
    M_Location(Parcel in) {
        radius = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locationName = in.readString();
        triggerOnEnter = in.readByte() != 0;
        triggerOnExit = in.readByte() != 0;
        monday = in.readByte() != 0;
        tuesday = in.readByte() != 0;
        wednesday = in.readByte() != 0;
        thursday = in.readByte() != 0;
        friday = in.readByte() != 0;
        saturday = in.readByte() != 0;
        sunday = in.readByte() != 0;
        notes = in.readString();
        color = in.readString();
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        endMinute = in.readInt();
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
     * Must mirror the Parcel constructor field for field. For example, swapping latitude and
     * longitude here but not there would swap the coordinates of every copied location.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(radius);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locationName);
        dest.writeByte((byte) (triggerOnEnter ? 1 : 0));
        dest.writeByte((byte) (triggerOnExit ? 1 : 0));
        dest.writeByte((byte) (monday ? 1 : 0));
        dest.writeByte((byte) (tuesday ? 1 : 0));
        dest.writeByte((byte) (wednesday ? 1 : 0));
        dest.writeByte((byte) (thursday ? 1 : 0));
        dest.writeByte((byte) (friday ? 1 : 0));
        dest.writeByte((byte) (saturday ? 1 : 0));
        dest.writeByte((byte) (sunday ? 1 : 0));
        dest.writeString(notes);
        dest.writeString(color);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator CREATOR = new LocationCreator();
}

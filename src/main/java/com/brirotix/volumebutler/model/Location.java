/*
 * Describes a circular area, with a centre, a radius, an address and enter/exit toggles. It also
 * carries weekday flags, a time window (as strings and as hour/minute ints), a name and three
 * profile ids. Parcelling skips the superclass and writes every field directly. The private Parcel
 * constructor and writeToParcel must list the fields in exactly the same order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Location extends BaseEvenFurtherExtended implements Parcelable {

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
    public int radius;
    public double latitude;
    public double longitude;
    public String address;
    public boolean enterEnabled;
    public boolean exitEnabled;

    public Location() {
        // Defaults: radius 200, centre at 0,0, an empty address, and both enter and exit enabled.
        this.radius = 200;
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.address = "";
        this.enterEnabled = true;
        this.exitEnabled = true;
    }

    /**
     * Every default assigned here is overwritten by the parcel reads that follow.
     */
    private Location(Parcel in) {
        this.radius = 200;
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.address = "";
        this.enterEnabled = true;
        this.exitEnabled = true;
        this.radius = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.address = in.readString();
        // Booleans travel as one byte each; writeToParcel writes 1 or 0, and any nonzero byte
        // reads as true.
        this.enterEnabled = in.readByte() != 0;
        this.exitEnabled = in.readByte() != 0;
        this.monday = in.readByte() != 0;
        this.tuesday = in.readByte() != 0;
        this.wednesday = in.readByte() != 0;
        this.thursday = in.readByte() != 0;
        this.friday = in.readByte() != 0;
        this.saturday = in.readByte() != 0;
        this.sunday = in.readByte() != 0;
        // The time window travels twice, as the startTime/endTime strings and as the four
        // hour/minute ints, and the reads keep that order.
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.startHour = in.readInt();
        this.startMinute = in.readInt();
        this.endHour = in.readInt();
        this.endMinute = in.readInt();
        this.profileId = in.readString();
        this.enabled = in.readByte() != 0;
        this.id = in.readString();
        this.key = in.readString();
        this.name = in.readString();
        // The connect and disconnect profile ids come last, after name.
        this.connectProfileId = in.readString();
        this.disconnectProfileId = in.readString();
    }

    /**
     * This constructor leaves name, profileId, connectProfileId and disconnectProfileId
     * unassigned, although the parcel carries them.
     */
    public Location(String id, String key, int radius, double latitude, double longitude, String address,
                    boolean enterEnabled, boolean exitEnabled, boolean enabled, boolean monday, boolean tuesday, boolean wednesday,
                    boolean thursday, boolean friday, boolean saturday, boolean sunday, String startTime, String endTime, int startHour,
                    int startMinute, int endHour, int endMinute) {
        // These defaults are all replaced by the arguments assigned below.
        this.radius = 200;
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.address = "";
        this.enterEnabled = true;
        this.exitEnabled = true;
        this.id = id;
        this.key = key;
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.enterEnabled = enterEnabled;
        this.exitEnabled = exitEnabled;
        this.enabled = enabled;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the private Parcel constructor exactly; inserting a field on one
        // side only would shift every later read onto the wrong value.
        dest.writeInt(this.radius);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.address);
        dest.writeByte((byte) (this.enterEnabled ? 1 : 0));
        dest.writeByte((byte) (this.exitEnabled ? 1 : 0));
        dest.writeByte((byte) (this.monday ? 1 : 0));
        dest.writeByte((byte) (this.tuesday ? 1 : 0));
        dest.writeByte((byte) (this.wednesday ? 1 : 0));
        dest.writeByte((byte) (this.thursday ? 1 : 0));
        dest.writeByte((byte) (this.friday ? 1 : 0));
        dest.writeByte((byte) (this.saturday ? 1 : 0));
        dest.writeByte((byte) (this.sunday ? 1 : 0));
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.startHour);
        dest.writeInt(this.startMinute);
        dest.writeInt(this.endHour);
        dest.writeInt(this.endMinute);
        dest.writeString(this.profileId);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.connectProfileId);
        dest.writeString(this.disconnectProfileId);
    }
}

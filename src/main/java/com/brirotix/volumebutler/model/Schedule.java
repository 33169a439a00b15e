package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule extends BaseFurtherExtended implements Parcelable {

    public Schedule() {
    }

    public Schedule(String id) {
        this.name = "AAAAAAAAAAA";
        this.id = id;
    }

    public Schedule(String id, String name, String time, boolean enabled, int fromHour, int fromMinute, int toHour, int toMinute, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday)
    {
        this.id = id;
        this.name = name;
        this.time = time;
        this.enabled = enabled;
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;
        this.toMinute = toMinute;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
    }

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

    private Schedule(Parcel parcel) {
        this.fromHour = parcel.readInt();
        this.fromMinute = parcel.readInt();
        this.toHour = parcel.readInt();
        this.toMinute = parcel.readInt();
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.fromHour);
        parcel.writeInt(this.fromMinute);
        parcel.writeInt(this.toHour);
        parcel.writeInt(this.toMinute);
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
    }
}
